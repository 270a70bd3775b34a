/*
 * Signs in the device account, then asks PairingLock to sync and acts on the resulting enrollment
 * state. NONE wipes the stored config and restarts startup from the loading screen, EXCLUSIVE
 * clears local session state, and SHARED or UNAVAILABLE end in a fatal error. Any failure,
 * including a sync timeout, also ends in that fatal error while the activity is still alive. ready
 * is reset to false on every exit.
 */
package com.renmerix.mooda.tv.activities

import app.core.DeviceIds
import app.core.DevicePairingManager
import app.core.EnrollmentState
import app.core.PairingLock
import com.google.firebase.FirebaseApp
import com.renmerix.mooda.tv.R
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

internal suspend fun LoginActivity.executeSplitAwareFullReset(sessionInfo: DeviceIds) {
    try {
        withContext(Dispatchers.IO) {
            establishDefaultStartupSession(sessionInfo, this@executeSplitAwareFullReset)
        }
        // The 330000 ms (5.5 minute) limit covers only the pairing sync, not the sign-in above.
        val state = withTimeout(330000L) {
            val app = FirebaseApp.getInstance()
            val prefs = DevicePairingManager.forContext(this@executeSplitAwareFullReset)
            val lock = PairingLock(this@executeSplitAwareFullReset, app, prefs)
            withContext(Dispatchers.IO) { lock.sync(null) }
        }
        // The activity may have closed while this was suspended, and then no UI is touched.
        if (isFinishing || isDestroyed) return
        when (state) {
            EnrollmentState.NONE -> {
                withContext(Dispatchers.IO) {
                    // commit writes synchronously, so the wipe finishes before startup begins
                    // again; running on IO keeps that disk write off the main thread.
                    getSharedPreferences("mda_cfg_v3", 0).edit().clear().commit()
                }
                loginInProgress.set(false)
                loginFinished = false
                forceCredentialLogin = false
                showLoadingState()
                startLoadingAnimation()
                beginStartup(sessionInfo)
            }
            EnrollmentState.EXCLUSIVE -> clearLocalSessionState(sessionInfo)
            EnrollmentState.SHARED, EnrollmentState.UNAVAILABLE ->
                showError(getString(R.string.pairing_restore_unavailable), fatal = true)
        }
    } catch (cancelled: CancellationException) {
        // Only a timeout is reported here; any other cancellation propagates.
        if (cancelled !is TimeoutCancellationException) throw cancelled
        if (!isFinishing && !isDestroyed) {
            showError(getString(R.string.pairing_restore_unavailable), fatal = true)
        }
    } catch (unexpected: Exception) {
        if (!isFinishing && !isDestroyed) {
            showError(getString(R.string.pairing_restore_unavailable), fatal = true)
        }
    } finally {
        ready = false
    }
}
