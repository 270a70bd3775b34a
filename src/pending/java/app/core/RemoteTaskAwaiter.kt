/*
 * Suspends until one read of the request's database reference completes, then returns the
 * resulting snapshot.
 */
package app.core

import com.google.android.gms.tasks.Task
import com.google.firebase.database.DataSnapshot

class RemoteTaskAwaiter(
    private val repository: DevicePairingManager,
    private val request: DevicePairingManager.RemoteSourceRequest
) {

    suspend fun await(): DataSnapshot =
        DevicePairingManager.awaitTask(request.ref.get())
}
