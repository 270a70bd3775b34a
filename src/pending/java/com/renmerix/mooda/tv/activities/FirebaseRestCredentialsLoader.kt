/*
 * Runs a retry loop that polls for REST credentials for a Firebase user and continues while
 * canContinueFirebaseRestLoad allows it. One poller is built once and shared by every pass, and it
 * reads the email through a lambda. Each pass after the first re-reads the signed-in user, then
 * refreshes the pairing secret and playlist within 15 seconds, and the email that refresh returns
 * becomes the one the poller sees. The poll result decides whether the function returns, shows an
 * error or goes round again. Between passes the loop waits 15 seconds, then waits in one-second
 * steps while a main-screen launch is active.
 */
package com.renmerix.mooda.tv.activities

import android.os.SystemClock
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import core.CredentialPollResult

internal suspend fun LoginActivity.loadFirebaseRestCredentials(email: String, uid: String, sessionStartedAt: Long, drmSecret: String?, encryptedAdminSecret: String) {
    // Refreshed after every retry; the poller always reads the latest value.
    var currentEmail = email
    val poller = FirebaseRestCredentialsPoller(
        uid = uid,
        activity = this,
        sessionStartedAt = sessionStartedAt,
        encryptedAdminSecret = encryptedAdminSecret,
        email = { currentEmail },
        drmSecret = drmSecret
    )
    // Only the first pass skips the user check and refresh, and only the first pass polls until
    // the activity's deadline.
    var firstAttempt = true
    while (LoginActivity.canContinueFirebaseRestLoad(sessionStartedAt, this, uid)) {
        try {
            if (!firstAttempt) {
                val firebaseUser = FirebaseAuth.getInstance().currentUser
                if (firebaseUser == null) {
                    // Breaking out of the loop ends the function, so a signed-out user simply
                    // stops the load without an error.
                    break
                }
                // A different signed-in uid means this load is for another account, so it returns
                // silently.
                if (firebaseUser.uid != uid) {
                    return
                }
                currentEmail = withTimeout(15000L) {
                    MoodaSessionOrchestrator.ensureFreshPairingSecretAndPlaylist(
                        this@loadFirebaseRestCredentials,
                        firebaseUser
                    )
                }
            }
            // This re-check is needed because the suspending refresh above may outlast the
            // session.
            if (!LoginActivity.canContinueFirebaseRestLoad(
                    sessionStartedAt,
                    this,
                    uid
                )
            ) {
                return
            }
            // The first poll runs until the activity's deadline, later ones for a fixed window.
            val remainingBackoffMs = if (firstAttempt) {
                // If the deadline has already passed, this is zero or negative, and it is passed
                // to the poller unchanged.
                credentialPollDeadline - SystemClock.elapsedRealtime()
            } else {
                55000L
            }
            val isRetry = !firstAttempt
            firstAttempt = false
            val pollResult = poller.pollUntilReset(
                remainingBackoffMs,
                isRetry
            )
            // STALE, or a session that ended during the poll, returns without showing anything.
            if (pollResult == CredentialPollResult.STALE || !LoginActivity.canContinueFirebaseRestLoad(
                    sessionStartedAt,
                    this,
                    uid
                )
            ) {
                return
            }
            // A result not checked here shows no error, and the loop goes round again after the
            // delay.
            if (pollResult == CredentialPollResult.UNAVAILABLE) {
                showStartupError()
            }
            if (pollResult == CredentialPollResult.AWAITING_ACTIVATION) {
                showError(
                    "\u00dcyelik bilgisi bulunamad\u0131",
                    true
                )
            }
        } catch (e: TimeoutCancellationException) {
            // This clause must come before the CancellationException one, because a withTimeout
            // expiry is a subclass of it and would otherwise be rethrown.
            if (LoginActivity.canContinueFirebaseRestLoad(sessionStartedAt, this, uid)) {
                showStartupError()
            }
        } catch (e: CancellationException) {
            // Real cancellation is rethrown so the generic Exception clause below doesn't swallow
            // it.
            throw e
        } catch (e: Exception) {
            if (LoginActivity.canContinueFirebaseRestLoad(sessionStartedAt, this, uid)) {
                showStartupError()
            }
        }
        delay(15000L)
        // Hold off while the main screen is being launched.
        while (LoginActivity.canContinueFirebaseRestLoad(
                sessionStartedAt,
                this,
                uid
            ) && (mainLaunchInProgress.get() || mainLaunchJob?.isActive == true)
        ) {
            delay(1000L)
        }
    }
}
