package com.renmerix.mooda.tv.activities

import app.core.Channel

internal class RemovedChannelFilter(private val channel: Channel) : (Channel) -> Boolean {

   override fun invoke(it: Channel): Boolean {
      // Matches by streamId only, so any copy of the channel matches.
      return it.streamId == channel.streamId
   }
}
