/*
 * Dialog button handler that confirms a QR-based restore. It sets the status text to the waiting
 * message right away, then runs restoreSource with the scanned text in the activity's scope.
 */
package com.renmerix.mooda.tv.activities

import android.content.DialogInterface
import app.core.RestoreStore
import com.renmerix.mooda.tv.R
import kotlinx.coroutines.launch

/**
 * Confirms restoring a source from a scanned QR code.
 */
class SourceRestoreClickListener(
    val activity: PairingScanActivity,
    val source: RestoreStore,
    val qrText: String
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        activity.statusText.setText(R.string.pairing_restore_wait)
        activity.scope.launch {
            activity.restoreSource(source, qrText)
        }
    }
}
