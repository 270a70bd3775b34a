package com.renmerix.mooda.tv.activities

import app.core.Channel

internal class ChannelIdsFilter(private val channelIds: Set<Int>) : (Channel) -> Boolean {

   override fun invoke(it: Channel): Boolean {
      // Matches channels whose streamId is in the set; an empty set matches none.
      return channelIds.contains(it.streamId)
   }
}
