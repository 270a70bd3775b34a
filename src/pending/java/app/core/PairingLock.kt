package app.core

import android.content.Context
import com.google.firebase.FirebaseApp
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.sync.Mutex

class PairingLock(
    val alarmManager: Context,
    val pairingStore: FirebaseApp,
    val pairingStore2: DevicePairingManager
) {

    companion object {
        val mutex = Mutex()

        @JvmStatic
        suspend fun resolvePairing(pairingRepo: PairingRepository2, lock: PairingLock, app: FirebaseApp, operationId: String, requestId: String): Any? {
            // Gives up after 30 seconds.
            return withTimeout(30_000L, GrantCheckJob(pairingRepo, lock, app, operationId, requestId))
        }
    }
}
