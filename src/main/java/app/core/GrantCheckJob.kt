package app.core

import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject

/**
 * Resolves a split pairing's grant (PairingLock.resolvePairing): under the pairing lock, the grant
 * of pair [operationId] is read through [app]'s account, the one of the repository's two apps
 * that is signed in; it must be active and approved for request [requestId]. Gives the grant's
 * fields, or null while it is not yet approved.
 */
class GrantCheckJob(
    private val repository: PairingRepository2,
    private val lock: PairingLock,
    private val app: FirebaseApp,
    private val operationId: String,
    private val requestId: String,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = fetchGrant(repository, lock, app, operationId, requestId)

    companion object {
        @JvmStatic
        suspend fun fetchGrant(
            repository: PairingRepository2?,
            lock: PairingLock?,
            app: FirebaseApp?,
            operationId: String?,
            requestId: String?,
        ): Any? = PairingLock.mutex.withLock {
            val repo = checkNotNull(repository)
            checkNotNull(lock)
            val side = if (app === repo.apps.primary) App2.PRIMARY else App2.SECONDARY
            val user = checkNotNull(FirebaseAuth.getInstance(checkNotNull(app)).currentUser)
            Assertions.checkState(PairingCodec.HEX32_PATTERN.matches(checkNotNull(operationId)))
            val grant = PairDataFetcher(repo, side, user.uid, "devicePairingRecoveryV2/pairs/$operationId/grant").invoke()
                as? Map<*, *> ?: return@withLock null
            // Only an active grant approved for this request resolves the pairing.
            if (grant["status"] != "active" || grant["requestId"] != requestId) return@withLock null
            JSONObject(grant).toString()
        }
    }
}
