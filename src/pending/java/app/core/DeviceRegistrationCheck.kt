package app.core

import kotlinx.coroutines.CoroutineScope

/** Runs one of the login coordinator's two steps, chosen by [session]. */
internal class DeviceRegistrationCheck(
    private val session: BooleanHolder,
    private val outcome: CodedOutput,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // True runs patchRest and false runs writeSdk.
        val sessionValue = session.value
        // Throws ClassCastException if the coordinator is not a LoginCoordinator.
        val login = outcome.coordinator as LoginCoordinator
        if (sessionValue) {
            login.patchRest()
        } else {
            login.writeSdk()
        }
    }
}
