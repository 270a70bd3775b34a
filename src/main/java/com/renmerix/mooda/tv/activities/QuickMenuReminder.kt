/*
 * Quick menu action that opens the reminder dialog for the channel captured at construction.
 */
package com.renmerix.mooda.tv.activities

import app.core.Channel2

internal class QuickMenuReminder(private val channel: Channel2, private val activity: MainActivity) : () -> Unit {
    override fun invoke() {

        activity.run {
            showChannelReminderDialog(channel)
        }
    }
}
