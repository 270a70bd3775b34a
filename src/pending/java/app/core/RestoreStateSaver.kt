/*
 * Wraps the host's saveRestoreState as a suspending call with no result.
 */
package app.core

internal class RestoreStateSaver(private val host: DevicePairingManager) {
    suspend fun save() {
        host.saveRestoreState()
    }
}
