/*
 * Writes the Firebase server timestamp to lastVerifiedAt under the installation reference for
 * deviceId, and suspends until the write task completes.
 */
package app.core

import com.google.firebase.database.ServerValue

internal class DeviceVerifier(
    private val repository: DevicePairingManager,
    private val deviceId: String
) {
    suspend fun verify(): Void? {
        return DevicePairingManager.awaitTask(
            repository.getInstallationRef(deviceId).child("lastVerifiedAt").setValue(ServerValue.TIMESTAMP),
        )
    }
}
