package com.renmerix.mooda.tv.activities

import app.core.Channel

internal class RemoveAdultChannelsFilter(private val receiver: MainActivity) : (Channel) -> Boolean {

   override fun invoke(p0: Channel): Boolean {
      // Matches channels for which the activity's hasSpecialChannelNumber check holds.
      return receiver.hasSpecialChannelNumber(p0)
   }
}
