/*
 * Three operation classes store their arguments and, when invoked as suspend functions, call one
 * private poster with their own path. The poster validates the ids, builds the JSON body, sends it
 * through the client and parses the applied revision. Only the complete operation omits the
 * initiation time.
 */
package app.core

/**
 * The pairing backup client's pair-state calls: each posts the operation body with the pair's
 * account, session and revision to its path and takes back the applied revision, which must be
 * the expected one plus one.
 */
private suspend fun postPairState(
    client: PairingBackupClient,
    path: String,
    operationId: String,
    pairId: String,
    uid: String,
    expectedRevision: Long,
    initiatedAtMs: Long?,
    sessionId: String,
): ReserveResult {
    // The uid and session id are checked against the client's patterns before any body is built. A
    // malformed value fails here and no request is sent.
    Assertions.checkParse(PairingBackupClient.idPattern.matches(uid) && PairingBackupClient.hex64Pattern.matches(sessionId))
    val body = PairingBackupClient.buildOperationBody(client, operationId, pairId, expectedRevision)
        .put("uid", uid)
        .put("sessionId", sessionId)
    // A null value means the body carries no initiatedAt key at all. Only CompletePairOperation
    // passes null.
    if (initiatedAtMs != null) {
        // The time is range-checked before it enters the body.
        Assertions.checkRevisionRange(initiatedAtMs, false)
        body.put("initiatedAt", initiatedAtMs)
    }
    // pairId goes to the client separately from the body for the split-authorized send.
    val response = PairingBackupClient.checkAuthorizedSplit(client, path, body, pairId)
    // The operation id and expected revision are passed along so the reply can be checked against
    // this exact request.
    return PairingBackupClient.parseAppliedRevision(client, response, operationId, expectedRevision)
}

/**
 * initiatedAtMs is a non-null Long here, so push-pair-state bodies always include initiatedAt.
 */
class PushPairStateOperation(
    private val uid: String,
    private val expectedRevision: Long,
    private val initiatedAtMs: Long,
    private val client: PairingBackupClient,
    private val operationId: String,
    private val pairId: String,
    private val sessionId: String,
) : suspend () -> ReserveResult {
    override suspend fun invoke() =
        postPairState(client, "push-pair-state", operationId, pairId, uid, expectedRevision, initiatedAtMs, sessionId)
}

/**
 * Same fields and checks as the push operation; only the path differs.
 */
class SyncPairOperation(
    private val uid: String,
    private val expectedRevision: Long,
    private val initiatedAtMs: Long,
    private val client: PairingBackupClient,
    private val operationId: String,
    private val pairId: String,
    private val sessionId: String,
) : suspend () -> ReserveResult {
    override suspend fun invoke() =
        postPairState(client, "sync-pair", operationId, pairId, uid, expectedRevision, initiatedAtMs, sessionId)
}

/**
 * Takes no initiation time, so complete-pair bodies never carry initiatedAt.
 */
class CompletePairOperation(
    private val uid: String,
    private val expectedRevision: Long,
    private val client: PairingBackupClient,
    private val operationId: String,
    private val pairId: String,
    private val sessionId: String,
) : suspend () -> ReserveResult {
    override suspend fun invoke() =
        postPairState(client, "complete-pair", operationId, pairId, uid, expectedRevision, null, sessionId)
}
