/*
 * Reports that a capsule has been uploaded. It validates timeoutMillis as a non-zero revision and
 * requires the stored credential's sessionId to equal the header's senderId. It then posts a body
 * carrying the role and capsule sequence number under "report-uploaded", and parses the applied
 * revision from the response.
 */
package app.core

import org.json.JSONObject

class ReportUploadTask(
    private val timeoutMillis: Long,
    private val capsuleHolder: SplitMetadata,
    private val capsuleOwner: PairingBackupClient,
    private val deviceId: String,
) {
    suspend fun run(): Any {
        val op = capsuleOwner

        Assertions.checkRevisionRange(timeoutMillis, allowZero = false)

        val credential = op.storage.checkPrimary()
        Assertions.checkParse(credential.sessionId == capsuleHolder.splitType.senderId)

        val header = capsuleHolder.splitType
        val body = PairingBackupClient.buildOperationBody(op, deviceId, header.pairingId, timeoutMillis)
            .put("role", header.role)
            .put("capsuleRevision", header.sequenceNumber)

        // The same credential checked above authorises this request.
        val responseBody = op.checkSplit("report-uploaded", body, credential, null)
        return PairingBackupClient.parseAppliedRevision(op, responseBody, deviceId, timeoutMillis)
    }
}
