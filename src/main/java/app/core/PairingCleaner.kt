/*
 * Deletes one user's revoked or expired pairing sessions, and the source configs not tied to a
 * live session, at most once per five minutes. All work runs under the repository's linkMutex and
 * uses its lastActivityAt stamp. The stamp is set only after a full pass, so if any await throws
 * it keeps its old value.
 */
package app.core

import android.os.SystemClock
import kotlinx.coroutines.sync.withLock

class PairingCleaner(
    private val repository: DevicePairingManager,
    private val uid: String
) {

    suspend fun clean() = repository.linkMutex.withLock {
        val nowElapsed = SystemClock.elapsedRealtime()
        if (repository.lastActivityAt != 0L &&
            nowElapsed - repository.lastActivityAt < 300_000L
        ) {
            return@withLock
        }

        // Server time = local clock corrected by the Firebase server time offset.
        val offsetSnap = repository.awaitSingleValue(
            repository.getDatabase().getReference(".info/serverTimeOffset")
        )
        // Server time is the offset in milliseconds plus the local clock: offset 1500 with local
        // 10000 gives 11500, and a missing offset counts as 0.
        val nowServer = (offsetSnap.getValue(Double::class.java)?.toLong() ?: 0L) + System.currentTimeMillis()
        val sessionsSnap = DevicePairingManager.awaitTask(
            repository.getDatabase().getReference("devicePairingV1/sessions/$uid").get()
        )
        // Starts with every session code; stale ones are removed below, leaving only the codes of
        // live sessions.
        val staleCodes = sessionsSnap.children.mapNotNullTo(mutableSetOf()) { it.key }

        sessionsSnap.children.forEach { session ->
            val status = session.child("status").getValue(String::class.java)
            val isStale = status == "revoked" ||
                (status == "pending" &&
                    (session.child("expiresAt").getValue(Long::class.java) ?: Long.MAX_VALUE) <= nowServer)
            if (!isStale) return@forEach
            val code = session.key ?: return@forEach
            repository.removeSessionRecords(uid, code, currentSessionCode = null, deviceId = null)
            staleCodes.remove(code)
        }

        val configsSnap = DevicePairingManager.awaitTask(
            repository.getDatabase().getReference("devicePairingV1/sourceConfigs/$uid").get()
        )
        // Configs whose code is not a live session's, including ones with no session at all, are
        // cleared together in one multi-path update.
        val orphans = configsSnap.children
            .mapNotNull { it.key }
            .filterNot { it in staleCodes }

        if (orphans.isNotEmpty()) {
            val updates = mutableMapOf<String, Any?>()
            orphans.forEach { sessionCode ->
                updates["sourceConfigs/$uid/$sessionCode"] = null
            }
            DevicePairingManager.awaitTask(
                repository.getDatabase().getReference("devicePairingV1").updateChildren(updates)
            )
        }

        repository.lastActivityAt = SystemClock.elapsedRealtime()
    }
}
