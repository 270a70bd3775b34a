/*
 * Closes the ordering dialog and shows a short order-cancelled toast. It behaves the same as the
 * other cancel handler and changes no channel data.
 */
package com.renmerix.mooda.tv.activities

import android.app.Dialog
import android.widget.Toast
import com.renmerix.mooda.tv.R

internal class OrderingCancelDialogAlt(
    private val dialog: Dialog,
    private val activity: MainActivity
) : Function0<Unit> {
    override fun invoke() {
        dialog.dismiss()
        Toast.makeText(activity, activity.getString(R.string.order_cancelled), Toast.LENGTH_SHORT).show()
    }
}
