/*
 * Dialog button handler that, whichever button is pressed, launches a coroutine on the activity's
 * lifecycle scope to open the stored reminder channel.
 */
package com.renmerix.mooda.tv.activities

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import app.core.ChannelReminder
import kotlinx.coroutines.launch

class DueChannelReminderClickListener(
    val activity: MainActivity,
    val dueChannel: ChannelReminder?
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        activity.lifecycleScope.launch {
            activity.openDueChannel(dueChannel)
        }
    }
}
