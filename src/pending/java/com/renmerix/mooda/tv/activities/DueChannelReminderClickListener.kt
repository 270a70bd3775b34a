package com.renmerix.mooda.tv.activities

import android.content.DialogInterface
import app.core.AppUtils3
import app.core.ChannelReminder
import kotlinx.coroutines.launch

class DueChannelReminderClickListener(
    val activity: MainActivity,
    val dueChannel: ChannelReminder?
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        // dueChannel may be null and is passed on unchecked.
        AppUtils3.getLifecycleScope(activity).launch {
            activity.openDueChannel(dueChannel)
        }
    }
}
