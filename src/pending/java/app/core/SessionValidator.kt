package app.core

import kotlinx.coroutines.CoroutineScope

/** The pairing check's first step: this device is already linked to its pairing account. */
internal class SessionValidator(private val manager: DevicePairingManager) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope): Boolean = manager.isLinked()
}
