package app.core

private suspend fun PairingBackupClient.reportResetAttempt(operationId: String, rev: Long, attempt: Long, workerUrl: String, firebaseProjectId: String, requestToken: String): PairingBackupResult {
    requireOperationId(operationId)
    requireRevision(rev, true)
    // attempt ranges from 1 to 2^53 − 1, the largest integer a JSON number read as a double holds
    // exactly.
    requireCondition(attempt in 1 until 9_007_199_254_740_992L)
    val result = runOperation(
        "report-reset-attempt",
        buildOperationBody(workerUrl, firebaseProjectId, rev)
            .put("resetOperation", operationId)
            .put("attempt", attempt)
            .put("appApiAck", true)
            .put("appFirebaseAck", true),
        requestToken,
    )
    return parseResponse(result, workerUrl, rev)
}
