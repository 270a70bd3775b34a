/*
 * Decides whether the login screen may continue after pairing startup. Cached login data is
 * compared with stored pairing credentials on the IO dispatcher, and the debounced coordinator
 * result is then awaited. The result is copied into activity flags, and then either pending
 * pairing work is cleared and an error shown, or control passes to proceedWithLogin.
 */
package com.renmerix.mooda.tv.activities

import app.core.Debouncer
import app.core.DeviceIds
import app.core.DevicePairingManager
import app.core.PairingCredentialStore
import com.renmerix.mooda.tv.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Pairing startup gate: checks whether the cached login still matches the stored credentials,
 * runs the startup coordinator through a [Debouncer], and applies the result to the activity.
 */
internal suspend fun LoginActivity.startPairingStartupGate(identity: DeviceIds) {
    val pairingManager = DevicePairingManager.forContext(this)
    val hasCachedLogin = withContext(Dispatchers.IO) {
        val data = readCachedLoginData()
        val stored = PairingCredentialStore.load(this@startPairingStartupGate)
        // Yields false if either side is missing; all three fields must be equal for a cached
        // login to count.
        data != null && stored != null &&
            data.username == stored.username &&
            data.password == stored.password &&
            data.serverUrl == stored.serverUrl
    }
    val debouncer = Debouncer(StartupCoordinator(this, identity, pairingManager), hasCachedLogin)
    val startup = debouncer.await()
    // The await can outlive the activity, so nothing is applied to a finished or destroyed one.
    if (isFinishing || isDestroyed || destroyed) return
    firebaseReady = true
    val failureClassification = startup.code.toClassification()
    // For classification 6, only code 7 with a durable result passes; code 7 with durable false,
    // or any other code, fails.
    val startupFailed = failureClassification == 4 || failureClassification == 5 ||
        (failureClassification == 6 && (startup.code != 7 || !startup.durable))
    configReady = !startupFailed
    loginFinished = startup.code == 7 && startup.durable
    forceCredentialLogin = startup.forceCredentialLogin
    retryCount = startup.code
    if (startupFailed) {
        pairingPending = false
        pairingListener = null
        // A null token removes every queued callback and message, so no scheduled pairing step
        // runs after the failure.
        mainHandler.removeCallbacksAndMessages(null)
        if (startup.code == 7) {
            showStartupError()
        } else {
            showError(getString(R.string.pairing_restore_unavailable), true)
        }
        return
    }
    proceedWithLogin(identity)
}
