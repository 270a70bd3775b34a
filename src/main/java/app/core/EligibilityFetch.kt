/*
 * Fetches a split-eligibility decision from the backend for one operation and accepts it only if
 * the reply has a strict shape. Invoking the object checks the operation id and sends it with the
 * storage's primary credential through the client's "eligibility" check. It then validates the
 * reply's keys, version, echoed id, three flags and selection/reason pairing before building a
 * SplitEligibility.
 */
package app.core

import app.core.Assertions.requireKeys
import org.json.JSONObject

class EligibilityFetch(
    private val operationId: String,
    private val repository: PairingBackupClient
) : suspend () -> SplitEligibility {
    override suspend fun invoke(): SplitEligibility {
        Assertions.checkToken(operationId)
        val request = JSONObject().put("operationId", operationId)
        val credential = repository.storage.checkPrimary()
        val response = repository.checkSplit("eligibility", request, credential, null)
        // "trustMode" joins the expected key set only when the reply carries it, so that key is
        // optional while the other seven are listed every time.
        requireKeys(
            response,
            setOf(
                "version",
                "operationId",
                "selection",
                "reason",
                "absenceAuthoritative",
                "firebaseVerified",
                "mayAllocatePairingIdentity"
            ) + if (response.has("trustMode")) setOf("trustMode") else emptySet<String>()
        )
        Assertions.checkParse(
            Assertions.readLongField(response, "version", 0L) == 1L && Assertions.readStringField(response, "operationId") == operationId
        )
        // All three flags must be false; a true value in any one of them rejects the reply.
        Assertions.checkParse(
            !Assertions.readBoolean(response, "absenceAuthoritative") &&
                !Assertions.readBoolean(response, "firebaseVerified") &&
                !Assertions.readBoolean(response, "mayAllocatePairingIdentity")
        )
        val selection = Assertions.readStringField(response, "selection")
        val reason = Assertions.readStringField(response, "reason")
        // Only two shapes pass: NOT_SELECTED with LEGACY_POLICY, or SELECTED with ENROLLMENT,
        // RECOVERY or RESET. For example, SELECTED with LEGACY_POLICY fails, because && binds
        // tighter than ||.
        Assertions.checkParse(
            selection == "NOT_SELECTED" && reason == "LEGACY_POLICY" ||
                selection == "SELECTED" &&
                    reason in setOf("ENROLLMENT", "RECOVERY", "RESET")
        )
        return SplitEligibility(selection, reason, Assertions.readTrustMode(response))
    }
}
