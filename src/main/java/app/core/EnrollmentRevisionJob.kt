/*
 * Asks the pairing backup service for the expected enrollment revision of a receiver capsule, then
 * checks the reply strictly. The token and capsule come first, then both stored sessions must
 * match the capsule's ids. The JSON request goes through checkSplit with those sessions, and every
 * reply field is checked before the revision is returned.
 */
package app.core

import app.core.Assertions.requireKeys
import org.json.JSONObject

private suspend fun PairingBackupClient.enrollmentRevisionJob(
    authorizedOperationId: String,
    bootstrap: PairingCapsuleBinding,
): EnrollmentPayload {
    Assertions.checkToken(authorizedOperationId)
    // Only a receiver capsule at sequence number 1 is accepted.
    Assertions.checkParse(bootstrap.role == "receiver" && bootstrap.sequenceNumber == 1L)
    val sender = storage.checkPrimary()
    val receiver = storage.checkSecondary()
    // The primary session must be the capsule's sender and the secondary its receiver, so swapped
    // sessions fail.
    Assertions.checkParse(sender.sessionId == bootstrap.senderId && receiver.sessionId == bootstrap.receiverId)
    val request = JSONObject()
        .put("operationId", authorizedOperationId)
        .put("pairId", bootstrap.pairingId)
        .put("issuerUid", bootstrap.sourceId)
        .put("receiverUid", bootstrap.targetId)
        .put("sessionId", bootstrap.signature)
    val data = checkSplit("enrollment-revision", request, sender, receiver)
    // All seven keys must be present before any field is read.
    requireKeys(
        data,
        setOf("version", "operationId", "pairId", "expectedRevision", "trustMode", "absenceAuthoritative", "firebaseVerified"),
    )
    // The reply must echo version 1, this operation id and this pair id, so a reply meant for
    // another request is rejected.
    Assertions.checkParse(
        Assertions.readLongField(data, "version", 0L) == 1L &&
            Assertions.readStringField(data, "operationId") == authorizedOperationId &&
            Assertions.readStringField(data, "pairId") == bootstrap.pairingId,
    )
    // Only the legacy automatic trust mode with both flags false passes.
    Assertions.checkParse(
        Assertions.readStringField(data, "trustMode") == "LEGACY_DEFAULT_AUTOMATIC" &&
            !Assertions.readBoolean(data, "absenceAuthoritative") &&
            !Assertions.readBoolean(data, "firebaseVerified"),
    )
    val expectedRevision = Assertions.readLongField(data, "expectedRevision", 1L)
    // Keeps the revision below JavaScript's largest safe integer.
    Assertions.checkParse(expectedRevision <= 9007199254740989L)
    return EnrollmentPayload(expectedRevision)
}
