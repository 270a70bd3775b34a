/*
 * Holding the owner's mutex, reads the stored JSON state and picks a reply by phase. A missing,
 * COMMITTED or SUPERSEDED state gives null, while PREPARED or COMMITTING gives a restore message.
 * Any other phase gives a challenge payload if validation passes.
 */
package app.core

import app.core.ChallengePayload as PairRestoreMessage
import app.core.RestoreStore as PairingSourceRestore

import kotlinx.coroutines.sync.withLock
import org.json.JSONObject

class PendingCommitJob(private val owner: PairingSourceRestore) {
    suspend fun run(): PairRestoreMessage? {
        var state: JSONObject? = null
        owner.mutex.withLock {
            state = owner.readState()
            val current = state ?: return null
            if (current.optString("phase") in setOf("COMMITTED", "SUPERSEDED")) return null
            if (current.optString("phase") in setOf("PREPARED", "COMMITTING")) {
                return PairingRestoreHelper.buildRestoreMessage(
                    current,
                    owner.identityJson(),
                    owner.getRevision()
                )
            }
            // Any exception from validation turns into a null result, not a thrown error.
            val challengeFault = runCatching {
                owner.validateChallenge(current)
            }.exceptionOrNull()
            if (challengeFault != null) return null
            return owner.buildChallengePayload(current)
        }
    }
}
