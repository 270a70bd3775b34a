/*
 * Replaces any current pairing session with a new one and shows its code as a QR image. It first
 * cancels listeners, clears the old session and hides the QR views. It then requests a session
 * under a 20-second limit and draws the code value into a 600×600 bitmap. Finally it attaches a
 * value listener to the session's reference and launches the repository's authCheck in the
 * lifecycle scope. Failures other than plain coroutine cancellation go to onPairingError, and
 * restoring is cleared on every exit.
 */
package app.core

import android.graphics.Bitmap
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.renmerix.mooda.tv.R
import kotlinx.coroutines.launch

internal suspend fun DevicePairingDialog.runPairingQr() {
        try {
            cancelListeners()
            session?.let { active ->
                if (!finished) {
                    // The old session's account is swept of stale sessions only if that session
                    // had not finished.
                    repository.runWithTimeout(active.code.id)
                }
            }
            session = null
            qrContainer?.visibility = View.GONE
            qrImage?.visibility = View.GONE
            qrImage?.setImageDrawable(null)
            approveButton?.visibility = View.GONE

            // withTimeout throws TimeoutCancellationException after 20 000 ms, and the catch block
            // below treats that as a pairing error.
            val de = kotlinx.coroutines.withTimeout(20_000) { MutexGuardedCall(repository)() }
            session = de
            // finished is reset only after the new session is stored, so a later call sweeps this
            // session unless something marks it finished.
            finished = false

            val s = de.code.value
            val hints: Map<EncodeHintType, Any>? = null
            val matrix = QRCodeWriter().encode(s, BarcodeFormat.QR_CODE, 600, 600, hints)
            val pixels = IntArray(600 * 600)
            // Index i maps to x = i % 600 and y = i / 600, so i = 1201 reads module (1, 2); set
            // modules become opaque black and clear ones opaque white.
            for (i in pixels.indices) {
                pixels[i] = if (matrix.get(i % 600, i / 600)) 0xFF000000.toInt() else 0xFFFFFFFF.toInt()
            }
            qrImage?.setImageBitmap(Bitmap.createBitmap(pixels, 600, 600, Bitmap.Config.ARGB_8888))
            qrContainer?.visibility = View.VISIBLE
            qrImage?.visibility = View.VISIBLE
            statusText?.setText(R.string.pairing_qr_hint)

            val l = PairingValueListener(16, this, de)
            de.ref.addValueEventListener(l)
            valueListener = l

            listenerJob = lifecycleScope.launch {
                repository.authCheck(de)
            }
        } catch (e: Exception) {
            // Plain cancellation is rethrown so coroutine cancellation still propagates; a timeout
            // is a subclass of CancellationException, so it is excluded here and reported like any
            // other failure.
            if (e is kotlinx.coroutines.CancellationException && e !is kotlinx.coroutines.TimeoutCancellationException) throw e
            val fe = e as? PairingException
            if (fe?.device == AuthError.LIMIT_REACHED) updateLimit(1L)
            onPairingError(e)
        } finally {
            // Runs on success, on a handled error and on the rethrow alike.
            restoring = false
        }
    }
