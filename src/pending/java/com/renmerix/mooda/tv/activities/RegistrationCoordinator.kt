/*
 * Carries one login session's state so a registrar can run the device-registration steps.
 * acknowledge and persistPending run their blocks on the IO dispatcher. writeSdk applies the
 * updates through the Realtime Database. patchRest obtains an ID token and hands the REST patches
 * to DeviceRegistrar. Before any network work, writeSdk and patchRest check that the session stamp
 * and user are still current, and they stop by cancelling when they are not.
 */
package com.renmerix.mooda.tv.activities

import app.core.DeviceRegistrar
import app.core.LoginCoordinator
import app.core.ValueHolder4
import android.content.SharedPreferences
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class RegistrationCoordinator(
	private val sessionStamp: Long,
	private val activity: LoginActivity,
	private val user: FirebaseUser,
	private val preferences: SharedPreferences,
	private val deviceKey: String,
	private val database: DatabaseReference,
	private val updates: Map<String, Any?>,
	private val registered: Boolean,
	private val pathKey: String,
	private val tokenHolder: ValueHolder4<String?>,
	private val backoff: Map<String, Any?>,
	private val registrationId: String
) : LoginCoordinator {
    override suspend fun acknowledge() = withContext(Dispatchers.IO) {
        acknowledgeBlock(preferences, updates, deviceKey, sessionStamp, activity, user)
    }

    override suspend fun persistPending() = withContext(Dispatchers.IO) {
        persistPendingBlock(preferences, deviceKey, sessionStamp, activity, user)
    }

    /**
     * Suspends until the database completion listener reports back, resuming with Unit or throwing
     * the mapped exception.
     */
    override suspend fun writeSdk() = suspendCancellableCoroutine<Unit> c@{
        // Cancelling before any write is issued makes this call end with a CancellationException.
        if (!activity.isUserStillCurrent(sessionStamp, user)) { it.cancel(); return@c }
        // The isActive check stops the listener from resuming a coroutine that was already
        // cancelled.
        database.updateChildren(updates, DatabaseReference.CompletionListener { error, _ ->
            if (!it.isActive) return@CompletionListener
            // Permission and token failures count as a denial, anything else as a transport failure
            if (error == null) it.resume(Unit) else it.resumeWithException(
                when (error.code) {
                    DatabaseError.PERMISSION_DENIED,
                    DatabaseError.EXPIRED_TOKEN,
                    DatabaseError.INVALID_TOKEN -> SecurityException("registration_denied")
                    else -> IOException("registration_transport")
                }
            )
        })
        // This runs as soon as the write is issued, without waiting for the listener, so sync may
        // start before the write is confirmed.
        activity.maybeStartSync(registered, pathKey, sessionStamp, user)
    }

    override suspend fun patchRest() {
        if (!activity.isUserStillCurrent(sessionStamp, user)) throw CancellationException()
        // The token is fetched only when none is cached. getIdToken(false) does not force a
        // refresh, and storing the result lets later calls reuse it.
        if (tokenHolder.value.isNullOrBlank())
            tokenHolder.value = activity.awaitStartupTask(
                user.getIdToken(false)
            ).token
        // A token that is still blank after fetching counts as a denial, not a transport error.
        val token = tokenHolder.value.orEmpty().takeIf(String::isNotBlank)
            ?: throw SecurityException("registration_token_unavailable")
        // The check is repeated because awaiting the token can take long enough for the user or
        // session to change.
        if (!activity.isUserStillCurrent(sessionStamp, user)) throw CancellationException()
        // The registrar gets the backoff settings, a session check and two patches, and only the
        // after-ready patch receives the registered flag.
        DeviceRegistrar.registerDevice(
            backoff = backoff,
            sessionCheck = sessionCheck(sessionStamp, activity, user),
            initialPatch = registrationPatch(
                registrationId,
                token,
                pathKey,
                sessionStamp,
                activity,
                user
            ),
            afterReadyPatch = mergeRegistration(
                registrationId,
                token,
                pathKey,
                sessionStamp,
                activity,
                user,
                registered
            )
        )
    }
}
