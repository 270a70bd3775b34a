/*
 * The untyped popup argument must be a Dialog; the message is marked read before the dismissal,
 * then MessagesFragment replaces the fragment container and is added to the back stack.
 */
package com.renmerix.mooda.tv.activities

import app.core.CommonUtils

import android.app.Dialog
import app.core.MessageRequest
import app.core.MessagesFragment
import app.core.ViewIds

/**
 * Marks an urgent message as read, dismisses its popup and opens the messages screen.
 */
internal class UrgentPopupMessagesHandler(
    private val activity: MainActivity,
    private val message: MessageRequest
) : Function1<Any?, Unit> {
    override fun invoke(popup: Any?) {
        val dialog = popup as Dialog
        activity.channelTuner!!.markAsRead(message.id)
        dialog.dismiss()
        // Only the transaction is guarded, so a failure leaves the message read and the popup
        // closed, and is logged.
        try {
            val fragment = MessagesFragment().apply { setOnDismiss(MessagesScreenCallback(this@UrgentPopupMessagesHandler.activity)) }
            activity.supportFragmentManager.beginTransaction().replace(ViewIds.fragment_container, fragment).addToBackStack(null).commit()
        } catch (e: Exception) { CommonUtils.logError("\u00e2\u009d\u0152 Error opening messages: ", e.message, "MainActivity") }
    }
}
