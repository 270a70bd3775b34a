/*
 * Reads the activePair child of the user's installation reference and suspends until that read
 * finishes, returning its result.
 */
package app.core

        class ActivePairFetcher(
            private val repository: DevicePairingManager, private val userId: String
        ) {
            suspend fun fetch(): Any? {
                val ref = repository.getInstallationRef(userId).child("activePair")
                return DevicePairingManager.awaitTask(ref.get())
            }
        }
