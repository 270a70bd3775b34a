/*
 * Suspends on the host's loadRestoreState and returns its result unchanged.
 */
package app.core

internal class RestoreStateLoader(private val host: DevicePairingManager) {
    suspend fun load(): Any? {
        return host.loadRestoreState()
    }
}
