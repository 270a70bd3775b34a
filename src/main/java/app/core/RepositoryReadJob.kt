/*
 * Reads the devices node for the request's mac12 once and suspends until the snapshot arrives.
 */
package app.core

import com.google.firebase.database.DataSnapshot

class RepositoryReadJob(
    private val repository: DevicePairingManager,
    private val request: DeviceIds
) {
    suspend fun run(): DataSnapshot {
        return DevicePairingManager.awaitTask(
            repository.devicesRef(request.mac12).get()
        )
    }
}
