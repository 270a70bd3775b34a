package app.core

/**
 * Suspend callback that reads the repository's device identity and passes it with token to
 * ensureIdentity.
 */
class SuspendRunner(
    private val repository: DevicePairingManager,
    private val token: String,
) : suspend () -> Unit {
    override suspend fun invoke() {
        val identity = repository.getDeviceIdentity()
        DevicePairingManager.ensureIdentity(repository, token, identity)
    }
}
