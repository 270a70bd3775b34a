/*
 * Carries out a pairing reset against the realtime database. It checks that the operation matches,
 * fetches a fresh marker observation and requires it to equal {version: 1, operationId}. It then
 * deletes session, config, capsule, active-pair and MAC-link records in three separate root
 * updates, writes resetComplete with a server timestamp, and returns a proof stamped with
 * elapsedRealtime. After each write it runs the continuation and checkCurrentUser.
 */
package app.core

import android.os.SystemClock
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import java.util.concurrent.CancellationException
import org.json.JSONObject

class PairingReset(
    private val config: PairRequest,
    private val request: SplitResetScope,
    private val dbClient: PairingVerifier2,
    private val continuation: ResetInvoker
) {
    suspend operator fun invoke(): ResetCleanupProof {
        // If the config key differs from the request tag, check throws before any network work.
        check(config.key == request.tag)
        dbClient.compareGrants(request, continuation)
        val marker =
            dbClient.trustVerifier.fetchFreshObservation(
                request.name,
                ProofKind.Marker,
                dbClient.verifyPair(request)
            )
        // A marker result that is not a JSON object aborts with CapsuleException(5).
        val completion = dbClient.requireResult(marker) as? JSONObject ?: throw CapsuleException(5)
        // The stored marker must match the expected JSON exactly.
        val expected = JSONObject().put("version", 1).put("operationId", request.tag)
        val budget = JsonCompareOptions()
        budget.limit = 512
        // A mismatch throws IllegalStateException, so no deletion is attempted.
        check(JsonComparison.deepEquals(budget, completion, expected, 0))
        // getValue throws NoSuchElementException if the scope lacks one of these keys.
        val issuer = request.scope.getValue("issuerUid")
        val receiver = request.scope.getValue("receiverUid")
        val session = request.scope.getValue("sessionId")
        // Setting a path to null in updateChildren deletes it, so these four paths are removed in
        // one write.
        atomicUpdate(
            mapOf(
                "devicePairingV1/sourceConfigs/$issuer/$session" to null,
                "devicePairingV1/sessions/$issuer/$session" to null,
                "devicePairingRecoveryV2/pairs/${request.name}/capsules/source" to null,
                "devicePairingRecoveryV2/pairs/${request.name}/capsules/receiver" to null
            )
        )
        // The three updates are separate, and atomicUpdate swallows their failures, so a failed
        // deletion does not stop the later ones.
        atomicUpdate(
            mapOf("devicePairingV1/installations/$receiver/activePair" to null)
        )
        atomicUpdate(
            mapOf(
                "devicePairingV1/linksByMac/${request.scope.getValue("receiverMac12")}" to
                    null
            )
        )
        val app = dbClient.checkIssuer(request, continuation)
        // This write is not wrapped like atomicUpdate, so its failure propagates and no proof is
        // returned.
        dbClient.awaitTask(
            FirebaseDatabase.getInstance(app, "https://pairing-rtdb.example")
                .getReference("devicePairingRecoveryV2/pairs/${request.name}/resetComplete")
                .setValue(
                    mapOf(
                        "version" to 1,
                        "operationId" to request.tag,
                        "completedAt" to ServerValue.TIMESTAMP
                    )
                )
        )
        continuation()
        dbClient.checkCurrentUser(request)
        // elapsedRealtime counts from boot, so the stamp measures intervals rather than wall-clock
        // time.
        return ResetCleanupProof(request, config, SystemClock.elapsedRealtime())
    }

    // Applies the updates at the database root; write failures other than cancellation are ignored.
    private suspend fun atomicUpdate(updates: Map<String, Any?>) {
        // The issuer app is fetched again for every update.
        val app = dbClient.checkIssuer(request, continuation)
        try {
            dbClient.awaitTask(
                FirebaseDatabase.getInstance(app, "https://pairing-rtdb.example")
                    .reference
                    .updateChildren(updates)
            )
        } catch (e: CancellationException) {
            // Cancellation is rethrown so a cancelled coroutine still stops the reset instead of
            // falling into the swallowing catch.
            throw e
        } catch (e: Exception) {
        }
        // The continuation and the user check run even when the write failed.
        continuation()
        dbClient.checkCurrentUser(request)
    }
}
