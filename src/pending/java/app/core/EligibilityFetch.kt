package app.core

import app.core.Assertions.requireKeys
import org.json.JSONObject

class EligibilityFetch(
    private val operationId: String,
    private val repository: PairingBackupClient
) {
    suspend operator fun invoke(): SplitEligibility {
        requireToken(operationId)
        val request = JSONObject().put("operationId", operationId)
        val credential = repository.credentials.fetch()
        val response = repository.postBackup("eligibility", request, credential, null)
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
        requireContract(
            response.longValue("version", 0L) == 1L && response.stringValue("operationId") == operationId
        )
        requireContract(
            !response.booleanValue("absenceAuthoritative") &&
                !response.booleanValue("firebaseVerified") &&
                !response.booleanValue("mayAllocatePairingIdentity")
        )
        val selection = response.stringValue("selection")
        val reason = response.stringValue("reason")
        requireContract(
            selection == "NOT_SELECTED" && reason == "LEGACY_POLICY" ||
                selection == "SELECTED" &&
                    reason in setOf("ENROLLMENT", "RECOVERY", "RESET")
        )
        return SplitEligibility(selection, reason, response.trustMode())
    }
}
