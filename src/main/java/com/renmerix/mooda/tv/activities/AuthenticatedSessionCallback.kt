/*
 * A callback that takes an AuthSource and starts device registration once sign-in finishes. It
 * does nothing if the activity has moved to a newer epoch or a different user. It builds an
 * AuthenticatedSessionAction and queues it in pendingCallbacks. When a registration job for the
 * same uid and device id is still active, it only queues that action. Otherwise it cancels both
 * jobs, bumps the sessionGuard generation and launches registerDeviceIfNeeded as errorJob.
 */
package com.renmerix.mooda.tv.activities

import android.os.SystemClock
import app.core.AuthSource
import app.core.DeviceIds
import app.core.InputSanitizer
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.renmerix.mooda.tv.utils.NativeUtils
import kotlinx.coroutines.launch

internal class AuthenticatedSessionCallback(
    private val startTime: Long,
    private val activity: LoginActivity,
    private val auth: FirebaseAuth,
    private val user: FirebaseUser,
    private val sessionInfo: DeviceIds,
    private val idToken: String
) : (AuthSource) -> Unit {
    override fun invoke(source: AuthSource) {
        // startTime must match the activity's current sessionEpoch, so callbacks from an earlier
        // attempt are dropped.
        if (startTime != activity.sessionEpoch ||
            !activity.isSessionValid() ||
            auth.currentUser?.uid != user.uid
        ) return

        // Only the FIREBASE_REST source counts as token-backed, and this flag is passed on to
        // registration.
        val tokenBacked = source == AuthSource.FIREBASE_REST
        val recover = AuthenticatedSessionAction(activity, sessionInfo, idToken)

        if (!activity.isSessionValid()) return

        val current = FirebaseAuth.getInstance().currentUser
        val dbUrl = InputSanitizer.sanitizeDatabaseUrl(NativeUtils.firebaseDbUrl)
        val mac12 = InputSanitizer.sanitizeHexId(sessionInfo.mac12)
        if (current == null || current.isAnonymous || dbUrl == null || mac12 == null) {
            activity.showStartupError()
            return
        }

        val currentToken = activity.errorJob
        // The key joins the uid and the sanitized device id with a bar, so a repeat request for
        // the same registration can be recognized.
        val deviceLabel = current.uid + "|" + mac12
        val queued = activity.pendingCallbacks
        if (currentToken != null && currentToken.isActive && activity.deviceLabel == deviceLabel) {
            queued.add(recover)
            return
        }

        activity.errorJob?.cancel()
        activity.sessionJob?.cancel()
        activity.deviceLabel = deviceLabel

        // Each registration attempt gets a new generation number.
        val registrationGeneration = activity.sessionGuard.counter.incrementAndGet()
        // Stores a time 55 seconds past now on the monotonic clock, which is unaffected by
        // wall-clock changes.
        activity.lastAttemptTime = SystemClock.elapsedRealtime() + 55000L

        activity.syncStarted = false
        // Clearing before adding leaves the new action as the only queued callback.
        queued.clear()
        queued.add(recover)

        val context = activity.applicationContext
        activity.errorJob = activity.scope.launch {
            registerDeviceIfNeeded(
                activity,
                registrationGeneration,
                current,
                context,
                idToken,
                dbUrl,
                mac12,
                tokenBacked,
                sessionInfo
            )
        }
    }
}
