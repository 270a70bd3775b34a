/*
 * Closes the ordering dialog and shows a short toast with the order-cancelled string. It does not
 * touch the channel list, so any unsaved moves are simply not saved.
 */
package com.renmerix.mooda.tv.activities

import android.app.Dialog
import android.widget.Toast
import com.renmerix.mooda.tv.R

internal class OrderingCancelDialog(
    private val dialog: Dialog,
    private val activity: MainActivity
) : Function0<Unit> {
    override fun invoke() {
        dialog.dismiss()
        Toast.makeText(activity, activity.getString(R.string.order_cancelled), Toast.LENGTH_SHORT).show()
    }
}
