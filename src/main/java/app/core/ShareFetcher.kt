/*
 * Fetches a split-backup share and accepts it only when every field of the reply matches the
 * request. The session must belong to the sender, the reply must carry the expected keys with
 * firebaseVerified false, its metadata must serialize exactly like the request and its revision
 * must equal the one asked for.
 */
package app.core

import android.util.Base64

suspend fun fetchShare(api: PairingBackupClient, request: SplitMetadata, capsuleId: String, revision: Long): SplitShare {
    val r = api.storage.checkPrimary(); Assertions.checkParse(r.sessionId == request.splitType.senderId)
    val body = PairingBackupClient.buildOperationBody(api, capsuleId, request.splitType.pairingId, revision).put("role", request.splitType.role).put("capsuleRevision", request.splitType.sequenceNumber)
    val j = api.checkSplit("fetch-share", body, r, null); Assertions.requireKeys(j, setOf("metadata", "apiRevision", "shareA", "firebaseVerified")); Assertions.checkParse(!Assertions.readBoolean(j, "firebaseVerified"))
    Assertions.checkParse(Assertions.toJson(Assertions.parseCapsule(j.getJSONObject("metadata"))).toString() == Assertions.toJson(request).toString())
    Assertions.checkParse(Assertions.readLongField(j, "apiRevision", 1L) == revision)
    // 32 bytes encode to 4 × ceil(32/3) = 44 padded Base64 characters, but a 44-character string
    // can still decode to 31 or 33 bytes, hence the size check below.
    val encoded = Assertions.readStringField(j, "shareA"); Assertions.checkParse(encoded.length == 44); val share = Base64.decode(encoded, Base64.NO_WRAP)
    // The share must be exactly 32 bytes in canonical Base64; wipe it before failing.
    if (share.size != 32 || Base64.encodeToString(share, Base64.NO_WRAP) != encoded) { share.fill(0); throw SplitBackupException(1) }
    return SplitShare(share)
}
