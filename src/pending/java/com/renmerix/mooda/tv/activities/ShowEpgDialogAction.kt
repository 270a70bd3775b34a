package com.renmerix.mooda.tv.activities

import app.core.Channel

internal class ShowEpgDialogAction(
   private val channel: Channel,
   private val activity: MainActivity
) : () -> Unit {

   override fun invoke() {
      // Passes false as the second argument; the channel is captured at construction.
      activity.showEpgDialog(channel, false)
   }
}
