/*
 * Removes a session's records, keyed by its code value and host flag.
 */
package app.core

internal suspend fun DevicePairingManager.syncPairing(session: RemovalTask) {
    removeSessionRecords(session.code.value, session.code.isHostCode, null, null)
}
