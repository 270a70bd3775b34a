/*
 * Wraps the pairing manager so a suspend call returns its ensured uid.
 */
package app.core

class SourceFetchCoroutine(private val source: DevicePairingManager) {
    suspend fun fetch(): String = source.ensureUid()
}
