/*
 * Queries the Firebase Realtime Database at devicePairingV1/sessions/<sessionId> for children
 * whose status equals "active" and returns the snapshot that DevicePairingManager.awaitTask
 * produces from the query task.
 */
package app.core

import com.google.firebase.database.DataSnapshot

internal class ActiveSessionFetcher(
    private val repository: DevicePairingManager,
    private val sessionId: String
) {
    suspend operator fun invoke(): DataSnapshot {
        return DevicePairingManager.awaitTask(
            repository.getDatabase()
                .getReference("devicePairingV1/sessions/$sessionId")
                .orderByChild("status")
                .equalTo("active")
                .get()
        )
    }
}
