/*
 * Runs two suspend steps for one login attempt: wiping stored account data after a reset, and
 * fetching a ConfigResponse for the device identity. Both gate their effects on
 * LoginActivity.matchesCurrentSession(timeoutMillis, activity, token). The shared BooleanHolder
 * records that a wipe pass finished.
 */
package com.renmerix.mooda.tv.activities

import android.content.Context
import app.core.AccountFingerprint
import app.core.BooleanHolder
import app.core.ConfigResponse
import app.core.DataCacheManager
import app.core.InputSanitizer
import app.core.NetworkLogger
import app.core.PairingCredentialStore
import app.core.ThresholdFilter
import app.core.ValueHolder4
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class DevicePoll(
    val timeoutMillis: Long,
    val activity: LoginActivity,
    val token: String,
    val secret: String,
    val request: ValueHolder4,
    val deviceIdentity: String,
    val state: BooleanHolder,
) {
    suspend fun clearAccountAfterReset() {
        // Returns early once state is true; state is set only after a wipe pass whose session
        // still matched.
        if (state.value) {
            return
        }

        // The synchronous commit() and the credential and cache clearing are blocking work, so
        // they run on the IO dispatcher.
        withContext(Dispatchers.IO) {
            activity.sessionGuard.runIfCurrent(timeoutMillis) {
                if (LoginActivity.matchesCurrentSession(timeoutMillis, activity, token)) {
                    val clearedCfg = activity
                        .getSharedPreferences("mda_cfg_v3", Context.MODE_PRIVATE)
                        .edit()
                        .clear()
                        .commit()
                    // commit() returns false when the write fails; check then throws
                    // IllegalStateException before credentials and cache are cleared, leaving
                    // state unset.
                    check(clearedCfg)

                    PairingCredentialStore.clearCredentials(activity)
                    AccountFingerprint.clear(activity)

                    DataCacheManager.INSTANCE.clearAll(activity)
                }
            }
        }

        // The session is checked again after the IO block, so a call that no longer matches leaves
        // state false.
        if (LoginActivity.matchesCurrentSession(timeoutMillis, activity, token)) {
            state.value = true
        }
    }

    /**
     * Bridges the callback request to a suspend call: onResult resumes only while cont.isActive,
     * so a later response or one after cancellation is dropped.
     */
    suspend fun fetch(): ConfigResponse =
        suspendCancellableCoroutine { cont ->
            val requestValue = request.value as String
            val shouldCompose = {
                LoginActivity.matchesCurrentSession(timeoutMillis, activity, token)
            }
            val onResult: (ConfigResponse) -> Unit = { response ->
                if (cont.isActive) cont.resume(response)
            }
            val deviceId = InputSanitizer.sanitizeHexId(deviceIdentity)
            // A null id means sanitizeHexId rejected the identity, so an error response goes to
            // NetworkLogger.log with onResult and no request is made.
            if (deviceId == null) {
                NetworkLogger.log(
                    onResult,
                    ConfigResponse(
                        token = null,
                        expiry = null,
                        errorType = "invalid_device_identity"
                    )
                )
            } else {
                // For example, the sanitized id abc123 gives the ref devices/abc123.
                val ref = "devices/$deviceId"
                NetworkLogger.request(
                    timeoutMillis = secret,
                    token = requestValue,
                    ref = ref,
                    shouldCompose = shouldCompose,
                    handleConnectionFailure = ThresholdFilter(
                        shouldCompose,
                        onResult,
                        secret,
                        requestValue,
                        2
                    )
                )
            }
        }
}
