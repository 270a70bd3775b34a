/*
 * Under the owner's mutex, drops key from pendingKeys and records a monotonic elapsedRealtime
 * attempt time.
 */
package app.core

import android.os.SystemClock
import kotlinx.coroutines.sync.withLock

class CooldownUpdateJob(private val owner: PairingEnroller, private val key: String) {
    suspend fun run() {
        owner.mutex.withLock {
            owner.pendingKeys.remove(key)
            owner.lastAttemptTimes[key] = SystemClock.elapsedRealtime()
        }
    }
}
