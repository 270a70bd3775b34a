/*
 * Waits off the main thread for paired-device credentials and logs in with them; on failure it
 * reports the error, shows a message and rewires the refresh button.
 */
package com.renmerix.mooda.tv.activities

import android.widget.Button
import app.core.AuthError
import app.core.UiUtils2 as ContextUtils
import app.core.DevicePairingManager
import app.core.LoginClickListener
import app.core.PairingException
import app.core.ResourceIds
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext

internal suspend fun LoginActivity.startPairedLogin(pairingManager: DevicePairingManager) {
    try {
        val credentials = withContext(Dispatchers.IO) { pairingManager.awaitReady() }
        if (!isFinishing && !isDestroyed && !destroyed) {
            pairingPending = true
            launchLogin(credentials.username, credentials.password, credentials.serverUrl, credentials.userAgent)
        }
    } catch (error: Exception) {
        // Ordinary cancellation propagates, but a timeout, itself a CancellationException, falls
        // through and is handled as a pairing failure.
        if (error is CancellationException && error !is TimeoutCancellationException) throw error
        withContext(Dispatchers.IO) {
            reportPairedLoginError(error, pairingManager)
        }
        // Reporting runs even when the activity is closing; only the UI updates below are skipped.
        if (isFinishing || isDestroyed) return
        val authError = (error as? PairingException)?.device
        // Any non-PairingException, or one whose device is null or CONNECTION, gets the generic
        // startup error.
        if (authError == null || authError == AuthError.CONNECTION) {
            showStartupError()
        } else {
            showError(ContextUtils.getPairingErrorMessage(this, error), true)
        }
        findViewById<Button>(ResourceIds.btn_refresh)?.setOnClickListener(LoginClickListener(this, 2))
    }
}
