package com.renmerix.mooda.tv.activities

import android.app.Dialog
import app.core.MessageRequest

/**
 * Marks an urgent message as read, dismisses its popup and logs the dismissal.
 */
internal class UrgentPopupDismissHandler(
    private val activity: MainActivity,
    private val message: MessageRequest
) : Function1<Any?, Unit> {
    override fun invoke(popup: Any?) {
        val dialog = popup as Dialog
        // Throws if channelTuner is null; the message is marked read before the popup closes.
        activity.channelTuner!!.markAsRead(message.id)
        dialog.dismiss()
        MainActivity.debugLog("\u00f0\u0178\u201c\u00ac Urgent message dismissed: ${message.id}")
    }
}
