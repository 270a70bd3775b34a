/*
 * Releases this device's playback claim in Firebase Realtime Database. It reads the playback node
 * and stops unless the node names this owner and carries a token, then suspends until the
 * transaction handler resumes the continuation.
 */
package app.core

import com.google.firebase.database.DataSnapshot
import kotlinx.coroutines.suspendCancellableCoroutine
// The transaction that deletes the playback node while this owner and token still hold it.
import app.core.LockTransactionHandler as PlaybackOwnerTransaction

internal class PlaybackOwnerCoroutine(
    private val repository: DevicePairingManager,
    private val deviceId: String,
    private val owner: String,
) {
    suspend operator fun invoke(): Unit {
        val playbackRef = repository.getDatabase().getReference("devicePairingV1/playback/${deviceId}")
        val snapshot: DataSnapshot = DevicePairingManager.awaitTask(playbackRef.get())
        if (snapshot.child("owner").getValue(String::class.java) != owner) return
        val token = snapshot.child("token").getValue(String::class.java) ?: return
        // The false argument stops local listeners from seeing intermediate transaction states.
        suspendCancellableCoroutine<Unit> { continuation ->
            playbackRef.runTransaction(PlaybackOwnerTransaction(continuation, owner, token), false)
        }
    }

}
