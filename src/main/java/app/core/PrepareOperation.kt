/*
 * Validates a prepare request for a split, builds its JSON body and sends it through
 * PairingBackupClient.checkSplit, then hands the reply and the expected revision to
 * parseAppliedRevision. All input checks and the session-id match run before any body is built.
 */
package app.core

import android.util.Base64
import org.json.JSONObject

class PrepareOperation(
    private val operationId: String,
    private val expectedRevision: Long,
    private val shareKey: ByteArray,
    private val trustMode: String?,
    private val metadata: SplitMetadata,
    private val repository: PairingBackupClient
) {
    suspend fun run(): Any {
        Assertions.checkToken(operationId)
        Assertions.checkRevisionRange(expectedRevision, true)
        Assertions.checkParse(shareKey.size == 32)
        // trustMode is either absent or exactly LEGACY_DEFAULT_AUTOMATIC, and the latter only with
        // metadata index 1.
        Assertions.checkParse(
            trustMode == null || (trustMode == "LEGACY_DEFAULT_AUTOMATIC" && metadata.index == 1)
        )
        val pairingContext = repository.storage.checkPrimary()
        val peerContext = repository.storage.checkSecondary()
        // Both stored session ids must equal the sender and receiver ids of the split type.
        Assertions.checkParse(
            pairingContext.sessionId == metadata.splitType.senderId &&
                peerContext.sessionId == metadata.splitType.receiverId
        )
        val body = JSONObject()
            .put("operationId", operationId)
            .put("expectedRevision", expectedRevision)
            .put("metadata", Assertions.toJson(metadata))
            .put("shareA", Base64.encodeToString(shareKey, Base64.NO_WRAP))
        // When trustMode is null the key is left out of the body rather than sent as null.
        if (trustMode != null) {
            body.put("trustMode", trustMode)
        }
        val response = repository.checkSplit("prepare", body, pairingContext, peerContext)
        return PairingBackupClient.parseAppliedRevision(
            repository,
            response,
            operationId,
            expectedRevision
        )
    }
}
