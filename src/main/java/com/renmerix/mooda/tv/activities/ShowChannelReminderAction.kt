/*
 * Opens the reminder dialog for the channel captured when this action was built.
 */
package com.renmerix.mooda.tv.activities

import app.core.Channel2

internal class ShowChannelReminderAction(
   private val channel: Channel2,
   private val activity: MainActivity
) : () -> Unit {

   override fun invoke() {
      activity.showChannelReminderDialog(channel)
   }
}
