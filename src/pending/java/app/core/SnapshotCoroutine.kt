/*
 * Reads the pairing session named by the request once and returns the snapshot after the task
 * completes.
 */
package app.core

internal class SnapshotCoroutine(
    private val repository: DevicePairingManager,
    private val request: PairingRequest,
) {
    suspend operator fun invoke(): Any? {
        val sessionRef = repository.getSessionRef(request.name)
        return DevicePairingManager.awaitTask(sessionRef.get())
    }

}
