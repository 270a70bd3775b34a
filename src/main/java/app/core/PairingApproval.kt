package app.core

import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout
import org.json.JSONObject

internal class PairingApproval(
    private val repository: RestoreStore,
    private val pairingId: String,
) {
    suspend fun run() {
        // Checks and the post all run under the store mutex, so no other store work interleaves.
        repository.mutex.withLock {
            val pending = checkNotNull(RestoreStore.parseChallenge(pairingId))
            // Throws unless the manager is linked and its state is exactly "active".
            check(repository.getRestoreStore().isLinked() && repository.getRestoreStore().getLinkState() == "active")
            repository.getRestoreStore().awaitReady()
            val manager = repository.getRestoreStore()
            // The token fetch is capped at 20 seconds, and timing out cancels the approval.
            withTimeout(20_000) { manager.fetchToken() }
            val user = checkNotNull(FirebaseAuth.getInstance(repository.getOrInitApp("mooda-device-pairing-v1")).currentUser)
            val token = checkNotNull(DevicePairingManager.awaitTask(user.getIdToken(true)).token)
            repository.postJson(
                "/v1/pairing-source-reattach/requests/${pending.requestId}/approve",
                JSONObject()
                    .put("version", 1)
                    .put("identity", repository.identityJson())
                    .put("challenge", pending.challenge)
                    .put("nonce", pending.nonce)
                    .put("publicKeySha256", pending.publicKeySha256),
                200,
                token,
            )
        }
    }
}
