/*
 * Fetches the value at the given database reference once, suspending in
 * DevicePairingManager.awaitTask until the snapshot arrives.
 */
package app.core

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference

class DatabaseGetSnapshot(
    private val repository: DevicePairingManager,
    private val reference: DatabaseReference
) {
    suspend fun run(): DataSnapshot = DevicePairingManager.awaitTask(reference.get())
}
