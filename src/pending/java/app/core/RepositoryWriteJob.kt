package app.core

class RepositoryWriteJob(
    private val repository: DevicePairingManager,
    private val path: String,
    private val value: String
) {
    /**
     * Only currentToken is given. The new and pending tokens are passed as null.
     */
    suspend fun run() {
        repository.removeSessionRecords(
            path = path,
            currentToken = value,
            newToken = null,
            pendingToken = null
        )
    }
}
