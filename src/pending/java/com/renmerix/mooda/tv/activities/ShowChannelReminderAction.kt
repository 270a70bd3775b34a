package com.renmerix.mooda.tv.activities

import app.core.Channel

internal class ShowChannelReminderAction(
   private val channel: Channel,
   private val activity: MainActivity
) : () -> Unit {

   /**
    * Uses the channel captured at construction, not whatever is focused when run.
    */
   override fun invoke() {
      activity.showChannelReminderDialog(channel)
   }
}
