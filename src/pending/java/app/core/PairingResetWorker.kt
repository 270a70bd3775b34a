/*
 * Runs a reset of one pair: checks grants and the issuer, writes a version 1 reset marker with the
 * operation tag under the pair's path, and then reads the pair back through the verifier. It
 * returns true only when the observed JSON matches the expected marker; every mismatch or failure
 * throws.
 */
package app.core

import com.google.firebase.database.FirebaseDatabase
import java.util.concurrent.CancellationException
import org.json.JSONObject

/**
 * Split reset flow: runs the pre-checks, writes the reset marker, verifies the pair and checks the observed reset value.
 */
class PairingResetWorker(
    private val repository: PairingVerifier2,
    private val request: SplitResetScope,
    private val callback: ValueFunction
) {
    suspend fun run(): Boolean {
        repository.compareGrants(request, callback)
        // Kept as the expected value for the final comparison, with the same fields as the map
        // written below.
        val resetBody = JSONObject()
            .put("version", 1)
            .put("operationId", request.tag)
        val app = repository.checkIssuer(request, callback)
        try {
            val resetRef = FirebaseDatabase.getInstance(app, "https://pairing-rtdb.example")
                .getReference("devicePairingRecoveryV2/pairs/${request.name}/reset")
            repository.awaitTask(resetRef.setValue(mapOf("version" to 1, "operationId" to request.tag)))
        } catch (cancelled: CancellationException) {
            throw cancelled
        } catch (ignored: Exception) {
            // A failed reset write is ignored; the pair is verified below.
        }
        callback.invoke()
        repository.validateRequest(request)
        val proofResult = repository.trustVerifier.verifyResponse(
            request.name,
            ProofKind.Marker,
            repository.verifyPair(request)
        )
        // A result that is not a JSONObject fails with CapsuleException(5).
        val observed = repository.requireResult(proofResult) as? JSONObject ?: throw CapsuleException(5)
        callback.invoke()
        val budget = DepthBudget()
        budget.remaining = 512
        // The matcher gets a depth budget of 512; check throws IllegalStateException on mismatch
        // instead of returning false.
        check(JsonValueMatcher.jsonValuesMatch(budget, resetBody, observed, 0))
        return true
    }
}
