/*
 * Refreshes the signed-in user through UpdateUserTask and runs a revision check on the pairing
 * store. It then confirms the current uid matches expectedUid and, when a pairing email is set,
 * removes stored pairing credentials from preferences. Every failed condition throws
 * IllegalStateException with the same message.
 */
package app.core

import com.google.firebase.auth.FirebaseUser

class AccountPairingCleanup(
    private val authManager: DevicePairingManager,
    private val sessionStore: PairingStore2,
    private val pairingId: Long,
    private val expectedUid: String?,
    private val pairingEmail: String?,
    private val linkedAccountId: String?,
    private val user: FirebaseUser
) {
    suspend fun run() {
        val t0 = authManager.requestQueue.launchTracked(UpdateUserTask(authManager, user, 0))
        DevicePairingManager.awaitTask(t0)
        sessionStore.checkRevision(pairingId)
        val currentUser = authManager.getFirebaseAuth().getCurrentUser()
        // A signed-out user gives a null uid, which passes only when expectedUid is also null.
        if (currentUser?.uid != expectedUid) {
            throw IllegalStateException("Check failed.")
        }
        if (pairingEmail != null) {
            val hasPendingAuthSession = authManager.isLinked() ||
                RestoreStore.readPendingSession(authManager.context) != null
            if (hasPendingAuthSession) {
                throw IllegalStateException("Check failed.")
            }
            val preferences = authManager.prefs
            // True when none of the five keys remain; this lets the check below pass even if
            // serializeState no longer equals linkedAccountId.
            val credentialStorageCleared = listOf(
                "pair_email",
                "pair_password",
                "identity_pending",
                "link",
                "link_state"
            ).none { preferences.contains(it) }
            val hasMatchingUid = (authManager.serializeState(false) == linkedAccountId) ||
                credentialStorageCleared
            if (!hasMatchingUid) {
                throw IllegalStateException("Check failed.")
            }
            // Only three of the five keys are removed; commit writes synchronously and returns
            // false on failure, which is turned into an exception.
            val cleared = authManager.prefs.edit()
                .remove("pair_email")
                .remove("pair_password")
                .remove("identity_pending")
                .commit()
            if (!cleared) {
                throw IllegalStateException("Check failed.")
            }
        }
    }
}
