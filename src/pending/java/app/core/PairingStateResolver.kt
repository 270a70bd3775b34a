package app.core

import app.core.SplitResetScope as ResetRequest
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject

class PairingStateResolver(
    private val manager: DevicePairingManager,
    private val pairingLookup: suspend () -> FreshRtdbObservation,
    private val params: ResetRequest,
) {
    /**
     * Locks are taken session first, then pairing. Every failed check returns null, meaning no
     * cleanup.
     */
    suspend fun resolve(): LocalCleanup? = manager.sessionMutex.withLock {
        manager.pairingMutex.withLock {
            pairingLookup()
            // An empty queue or an existing link leaves nothing to clean up.
            if (manager.requestQueue.isEmpty() || manager.isLinked()) return@withLock null

            val expectedUid = params.metadata.getString("issuerUid")
            val user = manager.getPairingUser()

            if (user == null) {
                if (params.usesLegacyDefault &&
                    PairingCredentialStore.loadCredentials(manager.context).stage == null) {
                    val before = manager.serializeState(false)
                    val after = manager.serializeState(true)
                    if (before == after) {
                        pairingLookup()
                        // State must be unchanged after the lookup before it can be cleaned up
                        return@withLock if (!manager.requestQueue.isEmpty() && !manager.isLinked() &&
                            manager.getPairingUser() == null &&
                            manager.serializeState(false) == before) {
                            LocalCleanup(before, after, CryptoUtils.hash("absent-source-sdk-v1"))
                        } else {
                            null
                        }
                    }
                }
                return@withLock null
            }

            // A different uid, an anonymous user or a pending identity aborts.
            if (user.uid != expectedUid || user.isAnonymous ||
                manager.prefs.getBoolean("identity_pending", false)) {
                return@withLock null
            }
            val expectedEmail = manager.prefs.getString("pair_email", null)
            // A stored pair_email must match the user's email, and with none stored any email
            // passes. A credential stage also aborts.
            if (expectedEmail != null && expectedEmail != user.email ||
                PairingCredentialStore.loadCredentials(manager.context).stage != null) {
                return@withLock null
            }

            val beforeSnapshot = manager.serializeState(false)
            val beforeIdentity = DevicePairingManager.digestOf(user)
            // The token is force-refreshed, and a null token aborts.
            val token = DevicePairingManager.awaitTask(user.getIdToken(true)).token
                ?: return@withLock null

            pairingLookup()
            val replay = PairingSession().verify(
                expectedUid,
                PairingResponse(ownerUid = expectedUid, idToken = token),
            )
            pairingLookup()
            // Only clean up if neither the signed-in user nor the local state changed meanwhile
            if (replay.fresh && replay.sequence == 1 &&
                (replay.payload == JSONObject.NULL ||
                    replay.payload is JSONObject && replay.payload.length() == 0) &&
                !manager.requestQueue.isEmpty() &&
                manager.getFirebaseAuth().currentUser === user &&
                DevicePairingManager.digestOf(user) == beforeIdentity &&
                manager.serializeState(false) == beforeSnapshot) {
                pairingLookup()
                return@withLock LocalCleanup(beforeSnapshot, manager.serializeState(true), beforeIdentity)
            }
            null
        }
    }
}
