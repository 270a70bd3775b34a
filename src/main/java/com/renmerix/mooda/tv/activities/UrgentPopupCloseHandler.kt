package com.renmerix.mooda.tv.activities

import android.app.Dialog
import app.core.MessageRequest

/**
 * Marks an urgent message as read and dismisses its popup.
 */
internal class UrgentPopupCloseHandler(
    private val activity: MainActivity,
    private val message: MessageRequest
) : Function1<Any?, Unit> {
    override fun invoke(popup: Any?) {
        val dialog = popup as Dialog
        // Throws if channelTuner is null, before the popup is dismissed.
        activity.channelTuner!!.markAsRead(message.id)
        dialog.dismiss()
    }
}
