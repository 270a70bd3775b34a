/*
 * Reserves a reset attempt after validating the token and the expected revision. The service then
 * runs "reserve-reset-attempt". The reply is accepted only if its attempt equals the parsed
 * generation's current attempt and it echoes the same resetOperation. The result pairs that
 * generation with the attempt.
 */
package app.core

import org.json.JSONObject

suspend fun resetAttempt(resetOperation: String, expectedGenerationRaw: Long, service: PairingBackupClient, accountId: String, deviceId: String, proxyToken: String): SplitResetReservation {
    BackupDtoChecks.verifyToken(resetOperation)
    BackupDtoChecks.verifyRevisionRange(expectedGenerationRaw, true)
    val raw = service.runOperation("reserve-reset-attempt", service.buildOperationBody(accountId, deviceId, expectedGenerationRaw).put("resetOperation", resetOperation), proxyToken)
    val root = raw as JSONObject
    val knownKeys = setOf<String>("attempt", "resetOperation")
    val generation = service.parseResponse(root, accountId, expectedGenerationRaw, knownKeys)
    val attempt = BackupDtoChecks.readLongField(root, "attempt", 1L)
    BackupDtoChecks.checkParse(attempt == generation.currentAttempt && BackupDtoChecks.readStringField(root, "resetOperation") == resetOperation)
    return SplitResetReservation(generation, attempt)
}
