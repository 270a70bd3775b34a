/*
 * Suspend callable that removes session records for path and value, passing null for both trailing
 * arguments.
 */
package app.core

class RepositoryWriteJob(
    private val repository: DevicePairingManager,
    private val path: String,
    private val value: String
) : suspend () -> Unit {
    override suspend fun invoke() {
        repository.removeSessionRecords(path, value, null, null)
    }
}
