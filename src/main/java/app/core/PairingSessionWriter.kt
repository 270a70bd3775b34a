/*
 * Publishes a source config payload and its pending session metadata for one pair. Both entries
 * are keyed by the config hash and written in a single multi-path updateChildren call, so they are
 * stored together or not at all.
 */
package app.core

import com.google.firebase.database.ServerValue
import kotlinx.coroutines.tasks.await

class PairingSessionWriter(private val firebaseHelper: DevicePairingManager, private val pairId: String, private val config: ConfigDigest, private val payload: String, private val offsetMillis: Long) {

    suspend fun run(): Any? {
        val root = firebaseHelper.getDatabase().getReference("devicePairingV1")
        val digest = config.hash
        val dataPath = "sourceConfigs/$pairId/$digest"
        val metaPath = "sessions/$pairId/$digest"
        val metadata = mapOf(
            "version" to 1,
            "createdAt" to ServerValue.TIMESTAMP,
            "expiresAt" to System.currentTimeMillis() + offsetMillis + 120000L,
            "status" to "pending",
            "sourceDigest" to ConfigDigest.of(payload)
        )
        return root.updateChildren(mapOf(dataPath to payload, metaPath to metadata)).await()
    }
}
