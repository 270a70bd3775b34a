/*
 * Reads once the installation node that getInstallationRef gives for sessionId, and returns the
 * snapshot awaited through DevicePairingManager.awaitTask.
 */
package app.core

import com.google.firebase.database.DataSnapshot

internal class SessionFetcher(
    private val repository: DevicePairingManager,
    private val sessionId: String
) {
    suspend fun fetch(): DataSnapshot {
        return DevicePairingManager.awaitTask(
            repository.getInstallationRef(sessionId).get(),
        )
    }
}
