/*
 * A no-argument function object that checks the activity's session, the current Firebase user, the
 * sanitized device id and the database URL. If all pass, it replaces the activity's session job
 * with a coroutine that runs loadFirebaseRestCredentials with those values.
 */
package com.renmerix.mooda.tv.activities

import app.core.DeviceIds
import app.core.InputSanitizer
import com.google.firebase.auth.FirebaseAuth
import com.renmerix.mooda.tv.R
import com.renmerix.mooda.tv.utils.NativeUtils
import kotlinx.coroutines.launch

/**
 * Starts the Firebase REST session for the signed-in user.
 */
internal class AuthenticatedSessionAction(
    private val activity: LoginActivity,
    private val sessionInfo: DeviceIds,
    private val idToken: String
) : () -> Unit {
    override fun invoke() {
        if (!activity.isSessionValid()) return

        val uid = FirebaseAuth.getInstance().currentUser?.uid ?: return
        val epoch = activity.getSessionId()
        val mac12 = InputSanitizer.sanitizeHexId(sessionInfo.mac12)
        val dbUrl = InputSanitizer.sanitizeDatabaseUrl(NativeUtils.firebaseDbUrl)
        // If either value fails sanitization, a connection error is shown and no coroutine starts.
        if (mac12 == null || dbUrl == null) {
            activity.showError(activity.getString(R.string.connection_error), true)
            return
        }

        // Cancelling first keeps at most one credential load running for the activity.
        activity.sessionJob?.cancel()
        activity.sessionJob = activity.scope.launch {
            loadFirebaseRestCredentials(
                idToken = idToken,
                uid = uid,
                activity = activity,
                epoch = epoch,
                dbUrl = dbUrl,
                mac12 = mac12
            )
        }
    }
}
