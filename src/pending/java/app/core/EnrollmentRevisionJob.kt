package app.core

import app.core.Assertions.requireKeys
import org.json.JSONObject

private suspend fun PairingBackupClient.enrollmentRevisionJob(
    authorizedOperationId: String,
    bootstrap: PairingCapsuleBinding,
): EnrollmentPayload {
    checkOperationId(authorizedOperationId)
    // Only a receiver bootstrap with sequence number 1 is accepted.
    requireValid(bootstrap.role == "receiver" && bootstrap.sequenceNumber == 1L)
    val sender = storage.loadSender()
    val receiver = storage.loadReceiver()
    // Stored sender and receiver sessions must match the bootstrap before any request is sent.
    requireValid(sender.sessionId == bootstrap.senderId && receiver.sessionId == bootstrap.receiverId)
    val request = JSONObject()
        .put("operationId", authorizedOperationId)
        .put("pairId", bootstrap.pairingId)
        .put("issuerUid", bootstrap.sourceId)
        .put("receiverUid", bootstrap.targetId)
        .put("sessionId", bootstrap.signature)
    val data = postBackup("enrollment-revision", request, sender, receiver)
    requireKeys(
        data,
        setOf("version", "operationId", "pairId", "expectedRevision", "trustMode", "absenceAuthoritative", "firebaseVerified"),
    )
    // The response must be version 1 and echo the same operation and pair IDs.
    requireValid(
        data.readLongField("version", 0L) == 1L &&
            data.readStringField("operationId") == authorizedOperationId &&
            data.readStringField("pairId") == bootstrap.pairingId,
    )
    // Only the legacy automatic trust mode is accepted, with both flags false.
    requireValid(
        data.readStringField("trustMode") == "LEGACY_DEFAULT_AUTOMATIC" &&
            !data.readBoolean("absenceAuthoritative") &&
            !data.readBoolean("firebaseVerified"),
    )
    // The ceiling 9007199254740989 is 2^53 − 3, two below 2^53 − 1.
    val expectedRevision = data.readLongField("expectedRevision", 1L)
    // Keeps the revision below JavaScript's largest safe integer.
    requireValid(expectedRevision <= 9007199254740989L)
    return EnrollmentPayload(expectedRevision)
}
