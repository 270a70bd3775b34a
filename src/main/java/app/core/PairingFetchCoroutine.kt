/*
 * Reads the devices node keyed by the request's mac12 once and suspends until that database read
 * task finishes, returning the awaited result.
 */
package app.core

import com.google.android.gms.tasks.Task
import com.google.firebase.database.DataSnapshot

class PairingFetchCoroutine(
    private val repository: DevicePairingManager,
    private val request: DeviceIds,
) {
    suspend fun fetch(): Any? {
        val task: Task<DataSnapshot> = repository.devicesRef(request.mac12).get()
        return DevicePairingManager.awaitTask(task)
    }
}
