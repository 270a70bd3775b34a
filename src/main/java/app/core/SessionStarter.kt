package app.core

import com.google.firebase.database.DataSnapshot
import kotlinx.coroutines.CoroutineScope

/** Reads the sessions of the pairing account, the devices the pairing check lists. */
internal class SessionStarter(private val manager: DevicePairingManager) : suspend (CoroutineScope) -> DataSnapshot {
    override suspend fun invoke(scope: CoroutineScope): DataSnapshot =
        DevicePairingManager.awaitTask(manager.getDatabase().getReference("devicePairingV1/sessions/${manager.ensureUid()}").get())
}
