package com.renmerix.mooda.tv.activities

import app.core.Channel2

internal class RemoveAdultChannelsFilter(private val receiver: MainActivity) : (Channel2) -> Boolean {

   override fun invoke(p0: Channel2): Boolean {
      // Matches channels for which the activity's hasSpecialChannelNumber check holds.
      return receiver.hasSpecialChannelNumber(p0)
   }
}
