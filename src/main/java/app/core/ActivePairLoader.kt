package app.core

import com.google.firebase.database.DataSnapshot

class ActivePairLoader(
    private val repository: DevicePairingManager,
    private val userId: String,
) {

    /**
     * Awaits a one-time read of the activePair child under the user's installation reference.
     */
    suspend fun load(): DataSnapshot? {
        return DevicePairingManager.Companion.awaitTask(
            repository.getInstallationRef(userId).child("activePair")
                .get()
        )
    }
}
