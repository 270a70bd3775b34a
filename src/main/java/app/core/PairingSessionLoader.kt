/*
 * Reads the Realtime Database node devicePairingV1/sessions/<sessionId>/<pairingCode> once, and
 * returns its snapshot after DevicePairingManager.awaitTask resolves the get task.
 */
package app.core

import com.google.firebase.database.DataSnapshot

internal class PairingSessionLoader(
    private val repository: DevicePairingManager,
    private val sessionId: String,
    private val pairingCode: String
) {
    suspend fun load(): DataSnapshot {
        return DevicePairingManager.awaitTask(
            repository.getDatabase()
                .getReference("devicePairingV1/sessions/$sessionId/$pairingCode")
                .get(),
        )
    }
}
