/*
 * Checks a pairing dialog's session and refreshes its views from the result, running as a suspend
 * lambda on a coroutine scope. A validation call limited to 12 seconds picks the path. If it
 * reports paired, the list is cleared and a paired status is shown. Otherwise a snapshot fetched
 * within 20 seconds is filtered to active entries, each shown with a remove button, and the limit
 * and restore buttons are then updated. UI writes are made only while the fragment is added and
 * the request id matches its current generation, so results from superseded checks are dropped.
 */
package app.core

import android.content.Context
import android.view.View
import com.google.firebase.database.DataSnapshot
import com.renmerix.mooda.tv.R
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

class PairingCheckCoroutine(
    private val fragment: DevicePairingDialog,
    private val requestId: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val manager = fragment.repository!!
            val paired: Boolean = withTimeout(12000L) { manager.validateSession() }
            if (paired) {
                if (fragment.isAdded && requestId == fragment.generation) {
                    fragment.deviceList!!.removeAllViews()
                    fragment.statusText!!.setText(R.string.pairing_paired)
                    val context: Context = fragment.requireContext()
                    // Television detection is computed once and cached
                    val isTvDevice: Boolean = AppHelper.cachedIsTelevision ?: run {
                        val packageManager = context.packageManager
                        val detected = (context.resources.configuration.uiMode and 0xf) == 4 ||
                            packageManager.hasSystemFeature("android.hardware.type.television") ||
                            packageManager.hasSystemFeature("android.software.leanback") ||
                            packageManager.hasSystemFeature("android.software.leanback_only")
                        AppHelper.cachedIsTelevision = detected
                        detected
                    }
                    // The scan button is only shown on non-television devices whose link state
                    // reads "active"; otherwise its visibility is left unchanged.
                    if (!isTvDevice && fragment.repository!!.getLinkState() == "active") {
                        fragment.scanButton!!.visibility = View.VISIBLE
                    }
                }
                return
            }
            // This is reached only when validation returned false; a timeout here throws
            // TimeoutCancellationException, which the catch below reports as an error.
            val snapshot: DataSnapshot = withTimeout(20000L, SessionStarter(fragment.repository!!))
            val devices = snapshot.children.filter { child ->
                child.child("status").getValue(String::class.java) == "active"
            }
            // The check is repeated after the suspending fetch because the dialog may have been
            // detached, or its generation changed, in the meantime.
            if (!fragment.isAdded || requestId != fragment.generation) {
                return
            }
            fragment.deviceList!!.removeAllViews()
            if (devices.isEmpty()) {
                fragment.deviceList!!.addView(fragment.makeBodyText(fragment.getString(R.string.pairing_empty), 18f))
            }
            for (child in devices) {
                // A missing name or mac becomes an empty string, so the entry is still listed.
                val name = child.child("receiver/name").getValue(String::class.java) ?: ""
                val mac = child.child("receiver/mac12").getValue(String::class.java) ?: ""
                fragment.deviceList!!.addView(fragment.makeBodyText(fragment.getString(R.string.pairing_device, name, mac), 18f))
                fragment.deviceList!!.addView(fragment.makeActionButton(R.string.pairing_remove, ViewTask(0, fragment, child)::invoke))
            }
            fragment.updateLimit(devices.size.toLong())
            // Restorability is consulted only when no active device was found.
            if (devices.isNotEmpty()) {
                fragment.restoreButton!!.visibility = View.GONE
                return
            }
            // The existing RestoreStore.instance is reused when present, and the guard is checked
            // again after this call.
            val restoreValue: Boolean = (RestoreStore.instance ?: RestoreStore(fragment.repository!!.context)).checkRestorable()
            if (fragment.isAdded && requestId == fragment.generation) {
                fragment.updateRestoreButtons(restoreValue)
            }
        } catch (e: Exception) {
            // Plain cancellation is rethrown so the coroutine stops, while timeouts fall through
            // and are reported like any other failure.
            if (e is CancellationException && e !is TimeoutCancellationException) {
                throw e
            }
            if (fragment.isAdded && requestId == fragment.generation) {
                fragment.onPairingError(e)
            }
        }
    }
}
