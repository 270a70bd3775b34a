/*
 * Runs the pairing startup steps on behalf of a LoginActivity, moving blocking store and auth
 * reads onto the IO dispatcher. The host activity, device identity and pairing manager are shared
 * by every step. A session built from the default Firebase app and the pairing manager's own app
 * serves startup fetches, and the host's default session is only created when no pairing account
 * is signed in.
 */
package com.renmerix.mooda.tv.activities

import app.core.DeviceIds
import app.core.DevicePairingManager
import app.core.PairingRestoreHelper
import app.core.PairingSession3
import app.core.RegexUtils
import app.core.StartupTask
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sequences the pairing startup steps for [LoginActivity].
 */
class StartupCoordinator(
    val host: LoginActivity,
    val identity: DeviceIds,
    val pairingManager: DevicePairingManager
) {
    suspend fun bootstrap(task: StartupTask) = withContext(Dispatchers.IO) {
        // A fresh session is built on every call, so no session state carries over between
        // bootstrap calls.
        val session = PairingSession3(
            host,
            FirebaseApp.getInstance(),
            pairingManager.getFirebaseApp(),
            pairingManager
        )
        session.guardedFetch(task)
    }

    suspend fun establishDefaultSession() {
        // A signed-in, non-anonymous pairing account already counts as an established session
        val existing = withContext(Dispatchers.IO) {
            val store = PairingRestoreHelper.newSecureStore(host)
            val currentUser = FirebaseAuth.getInstance(pairingManager.getFirebaseApp()).currentUser
            // An invalidated secure store outweighs a signed-in user, and anonymous users never
            // count.
            if (!store.isInvalidated() && currentUser != null && !currentUser.isAnonymous) {
                val email = currentUser.email
                // A user without an email is treated as having no established session.
                email != null && RegexUtils.matches("pair-v1-[a-f0-9]{32}@pair\\.mooda\\.invalid", email)
            } else {
                false
            }
        }
        if (!existing) {
            host.establishDefaultStartupSession(identity)
        }
    }

    suspend fun hasDurableSelection(): Boolean = withContext(Dispatchers.IO) {
        // A new secure store is created for each check, and its recovery-needed flag is returned
        // as is.
        PairingRestoreHelper.newSecureStore(host).isRecoveryNeeded()
    }
}
