/*
 * Asks the repository to remove session records for the given key and value, passing null for both
 * remaining arguments.
 */
package app.core

        class PairStateUpdater(
            private val repository: DevicePairingManager, private val key: String,
            private val value: String
        ) {
            suspend fun update() {
                repository.removeSessionRecords(key, value, null, null)
            }
        }
