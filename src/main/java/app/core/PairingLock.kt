package app.core

import android.content.Context
import com.google.firebase.FirebaseApp
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class PairingLock(
    val alarmManager: Context,
    val pairingStore: FirebaseApp,
    val pairingStore2: DevicePairingManager
) {
    /**
     * Unlinks this device from its pairing account: nothing to do without stored pairing state
     * (NONE); an installation entry that names another device is left alone (SHARED); otherwise
     * this device's installation, its link and sessions are removed, the local pairing keys cleared
     * and the pairing account signed out (COMPLETED). A pairing that never linked is this device's
     * alone (EXCLUSIVE). A failed read or write gives UNAVAILABLE. [operationId] names a session
     * to keep, as removeSessionRecords does.
     */
    suspend fun sync(operationId: String?): EnrollmentState = mutex.withLock {
        val manager = pairingStore2
        if (!manager.hasPairingState()) return EnrollmentState.NONE
        try {
            manager.sessionMutex.withLock {
                val uid = manager.ensureUid()
                val identity = manager.getDeviceIdentity()
                val installation = DevicePairingManager.awaitTask(manager.getInstallationRef(uid).get())
                val holder = installation.child("id16").getValue(String::class.java)
                if (holder != null && holder != identity.id16) return EnrollmentState.SHARED
                val link = manager.linkInfo
                val sessions = DevicePairingManager.awaitTask(manager.getDatabase().getReference("devicePairingV1/sessions/$uid").get())
                // The devices this one approved lose their activePair with its sessions.
                for (session in sessions.children) {
                    manager.removeSessionRecords(
                        uid, checkNotNull(session.key), operationId, session.child("receiver/uid").getValue(String::class.java)
                    )
                }
                link?.let { manager.removeSessionRecords(it.code.id, it.code.hash, operationId, uid) }
                DevicePairingManager.awaitTask(
                    manager.getDatabase().getReference("devicePairingV1").updateChildren(
                        mapOf("installations/$uid" to null, "linksByMac/${identity.mac12}" to null)
                    )
                )
                PairingCredentialStore.clearCredentials(manager.context)
                manager.prefs.edit().clear().commit()
                manager.getFirebaseAuth().signOut()
                if (link == null) EnrollmentState.EXCLUSIVE else EnrollmentState.COMPLETED
            }
        } catch (e: java.util.concurrent.CancellationException) {
            throw e
        } catch (e: Exception) {
            EnrollmentState.UNAVAILABLE
        }
    }


    companion object {
        val mutex = Mutex()

        @JvmStatic
        suspend fun resolvePairing(pairingRepo: PairingRepository2, lock: PairingLock, app: FirebaseApp, operationId: String, requestId: String): Any? {
            // Gives up after 30 seconds.
            return withTimeout(30_000L, GrantCheckJob(pairingRepo, lock, app, operationId, requestId))
        }
    }
}
