package app.core

import android.content.Context
import android.os.SystemClock
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Code-free enrollment: registers this device's installation under a pairing account without a
 * pairing code. A failed attempt leaves the account's uid pending; [retryPending] tries the pending
 * uid of the signed-in account again once its cooldown has passed.
 */
class PairingEnroller(@JvmField val context: Context, @JvmField val manager: DevicePairingManager) {
    /** Held while the pending set and attempt times change. */
    val mutex = Mutex()

    /** Uids whose last enrollment attempt failed. */
    val pendingKeys = HashSet<String>()

    /** elapsedRealtime of each uid's last attempt. */
    val lastAttemptTimes = HashMap<String, Long>()

    /** Enrolls the installation of [key], the signed-in pairing account's uid; a failure leaves it pending. */
    suspend fun attemptStore(key: String) {
        mutex.withLock { pendingKeys.add(key) }
        try {
            val installation = manager.getInstallationId()
            check(installation.uid == key)
            manager.tryLink(installation)
        } finally {
            mutex.withLock { lastAttemptTimes[key] = SystemClock.elapsedRealtime() }
        }
        // Only a completed attempt clears the key and stamps its time.
        CooldownUpdateJob(this, key).run()
    }

    /** Retries the signed-in account's pending enrollment once a minute has passed since its last attempt. */
    suspend fun retryPending() {
        val uid = manager.getPairingUser()?.uid ?: return
        val due = mutex.withLock {
            uid in pendingKeys && SystemClock.elapsedRealtime() - (lastAttemptTimes[uid] ?: 0L) >= RETRY_COOLDOWN_MS
        }
        if (due) attemptStore(uid)
    }

    companion object {
        private const val RETRY_COOLDOWN_MS = 60_000L
    }
}
