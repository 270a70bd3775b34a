/*
 * Runs the restore step of a device-pairing dialog. If a pending session is already stored, it
 * waits for that session to be authorized and then hands off to the dialog's polling. Otherwise it
 * gets a restore request, draws the request's QR payload as a 600x600 bitmap, shows its
 * verification code and polls until the request is committed. run wraps load so that any failure
 * except plain cancellation swaps the QR for a status message and a retry or remove button. State
 * is shared through the dialog's fields and the lazily created RestoreStore.instance.
 */
package app.core

import android.graphics.Bitmap
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import app.core.ResponseAction.Convert as PairingSuccess
import app.core.ResponseAction.Done as NoOpHolder
import com.google.zxing.BarcodeFormat
import com.renmerix.mooda.tv.R
import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay

class PairingQrLoader(private val fragment: DevicePairingDialog) {

    suspend fun run() {
        try {
            load()
        } catch (e: Exception) {
            // Plain cancellation is rethrown so the caller's cancellation goes ahead, while a
            // timeout is handled like any other failure and shown to the user.
            if (e is CancellationException && e !is TimeoutCancellationException) throw e
            if (fragment.isAdded) {
                fragment.restoreRequested = false
                fragment.qrContainer.isVisible = false
                fragment.qrImage.isVisible = false
                fragment.qrImage.setImageDrawable(null)
                // The status text and the button label each read the pending session again: with a
                // stored session the user is offered removal, without one a retry.
                fragment.statusText.text = fragment.getString(
                    if (RestoreStore.readPendingSession(fragment.repository.context) != null) {
                        R.string.pairing_restore_unlink_pending
                    } else {
                        R.string.pairing_restore_unavailable
                    }
                )
                fragment.restoreButton.text = fragment.getString(
                    if (RestoreStore.readPendingSession(fragment.repository.context) != null) {
                        R.string.pairing_remove
                    } else {
                        R.string.pairing_restore_retry
                    }
                )
                fragment.restoreButton.isVisible = true
            }
        } finally {
            // This runs on success, failure and rethrown cancellation alike, so the dialog never
            // stays marked as restoring after load ends.
            fragment.restoring = false
        }
    }

    private suspend fun load() {
        val pendingSession = RestoreStore.readPendingSession(fragment.repository.context)
        if (pendingSession != null) {
            fragment.qrContainer.isVisible = false
            fragment.qrImage.isVisible = false
            fragment.qrImage.setImageDrawable(null)
            // This suspends until the already-requested restore is committed, and only then are
            // the button hidden and dialog polling started.
            fragment.repository.waitForAuthorization()
            fragment.restoreRequested = false
            fragment.restoreButton.isVisible = false
            fragment.startPolling()
            return
        }

        // The shared store is reused when present, otherwise created and kept, so later calls and
        // waitForAuthorization poll the same instance.
        val viewModel = RestoreStore.instance ?: RestoreStore(fragment.repository.context).also { RestoreStore.instance = it }
        // A previously requested restore is tried first, and a new request is made only when that
        // lookup yields null.
        val request = viewModel.runOnIo {
            pendingCommitJob()
        } ?: viewModel.runOnIo {
            sourceRestoreCoroutine()
        }

        val matrix = PairingRestoreHelper(26).encodeQrMatrix(
            request.qr,
            BarcodeFormat.QR_CODE,
            600,
            600,
            null
        )
        // Pixels are laid out row-major, so index 601 maps to x = 1, y = 1; set modules become
        // opaque black and all others opaque white.
        val colors = IntArray(360_000) { index ->
            if (matrix.get(index % 600, index / 600)) {
                0xFF000000.toInt()
            } else {
                0xFFFFFFFF.toInt()
            }
        }
        fragment.qrImage.setImageBitmap(Bitmap.createBitmap(colors, 600, 600, Bitmap.Config.ARGB_8888))
        fragment.qrImage.contentDescription = fragment.getString(R.string.pairing_restore_start)
        fragment.qrContainer.isVisible = true
        fragment.qrImage.isVisible = true
        fragment.restoreButton.isVisible = false
        fragment.statusText.text = fragment.getString(
            R.string.pairing_restore_pending,
            request.verificationCode
        )

        // Poll the restore state until it is ready or the dialog goes away.
        while (fragment.isAdded) {
            // Convert means the request is still waiting, so the loop sleeps 1.5 s and polls
            // again. Done means it was committed. If the dialog is detached, the loop ends without
            // changing any views.
            when (viewModel.runOnIo { pairingRestoreAction() }) {
                is PairingSuccess -> {
                    delay(1500)
                }
                NoOpHolder -> {
                    fragment.restoreRequested = false
                    fragment.qrContainer.isVisible = false
                    fragment.qrImage.isVisible = false
                    fragment.qrImage.setImageDrawable(null)
                    fragment.restoreButton.isVisible = false
                    fragment.statusText.setText(R.string.pairing_restore_ready)
                    fragment.startPolling()
                    return
                }
            }
        }
    }
}

/** The pending restore's code again, when one was requested before. */
private suspend fun RestoreStore.pendingCommitJob() = PendingCommitJob(this).run()

/** A new restore request and its code. */
private suspend fun RestoreStore.sourceRestoreCoroutine() = SourceRestoreCoroutine(this).run()

/** One poll of the request: still waiting (its code) or committed. */
private suspend fun RestoreStore.pairingRestoreAction() = PairingRestoreAction(this)()

/** Polls the restore this device already requested until it is committed, 1.5 s apart. */
private suspend fun DevicePairingManager.waitForAuthorization() {
    val restore = RestoreStore.instance ?: RestoreStore(context).also { RestoreStore.instance = it }
    // Any result other than Convert ends the wait, so Done and any other action both return.
    while (restore.runOnIo { pairingRestoreAction() } is ResponseAction.Convert) {
        delay(1500)
    }
}
