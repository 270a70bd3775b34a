/*
 * Validates the inputs for a legacy pair cleanup and sends them as a "cleanup-legacy" operation
 * through the backup client under the issuer uid. It then checks that the returned proof echoes
 * the request. Every check, before and after the call, goes through Assertions, and the run
 * returns Assertions(11) only after all of them have been passed.
 */
package app.core

import org.json.JSONObject

class LegacyPairCleanup(private val operationId: String, private val resetOperation: String, private val pairId: String, private val apiRevision: Long, private val issuerUid: String, private val receiverUid: String, private val sessionId: String, private val receiverProof: String, private val api: PairingBackupClient) {
    suspend fun run(): Assertions {
        Assertions.checkToken(operationId)
        Assertions.checkToken(resetOperation)
        Assertions.checkParse(PairingBackupClient.hex32Pattern.matches(pairId))
        // allowZero = false rejects a zero revision here.
        Assertions.checkRevisionRange(apiRevision, allowZero = false)
        // Both uids must match idPattern and must differ from each other, and sessionId and
        // receiverProof must match hex64Pattern.
        Assertions.checkParse(PairingBackupClient.idPattern.matches(issuerUid) && PairingBackupClient.idPattern.matches(receiverUid) && issuerUid != receiverUid && PairingBackupClient.hex64Pattern.matches(sessionId) && PairingBackupClient.hex64Pattern.matches(receiverProof))
        val requestBody: JSONObject = PairingBackupClient.buildOperationBody(api, operationId, pairId, apiRevision)
            .put("resetOperation", resetOperation).put("issuerUid", issuerUid).put("receiverUid", receiverUid).put("sessionId", sessionId).put("receiverProof", receiverProof)
        JsonBodyCheck.verify(requestBody)
        val proof = PairingBackupClient.runOperation(api, "cleanup-legacy", requestBody, issuerUid)
        // The proof must contain all eight listed keys before any field is read.
        Assertions.requireKeys(proof, CollectionUtils.setOfItems("version", "operationId", "pairId", "resetOperation", "outcome", "apiRevision", "historical", "firebaseVerified"))
        // The proof must be version 1 and must repeat the request's operationId, pairId and
        // resetOperation.
        Assertions.checkParse(Assertions.readLongField(proof, "version", 0L) == 1L && Assertions.readStringField(proof, "operationId") == operationId && Assertions.readStringField(proof, "pairId") == pairId && Assertions.readStringField(proof, "resetOperation") == resetOperation)
        Assertions.checkParse(Assertions.readStringField(proof, "outcome") in CollectionUtils.setOfItems("REMOVED", "ABSENT", "SUPERSEDED"))
        // The proof must also report the same revision, mark itself historical and have
        // firebaseVerified set to false.
        Assertions.checkParse(Assertions.readLongField(proof, "apiRevision", 0L) == apiRevision && Assertions.readBoolean(proof, "historical") && !Assertions.readBoolean(proof, "firebaseVerified"))
        return Assertions(11)
    }
}
