/*
 * Runs the split discovery request for one operation and turns the reply into a SplitDiscovery,
 * checking every field along the way. discover validates the operation id, gets the primary token
 * from storage and keeps it in session, then sends it with the request. Each candidate, its
 * versions and its pending reset are checked against the expected response shape, against each
 * other and against that token's sessionId. Every rule goes to checkParse or to one of the
 * Assertions readers, and the result lists candidates in response order.
 */
package app.core

import app.core.Assertions.checkParse
import app.core.Assertions.checkToken
import app.core.Assertions.readBoolean
import app.core.Assertions.readLongField
import app.core.Assertions.readStringField
import app.core.Assertions.requireKeys
import org.json.JSONObject

class CandidateDiscovery(private val operationId: String, private val api: PairingBackupClient) {
    /**
     * Set by discover before the request is sent, because the version checks compare each
     * capsule's targetId with its sessionId.
     */
    private var session: SplitSessionToken? = null
    suspend fun discover(): SplitDiscovery {
        checkToken(operationId)
        val token = api.storage.checkPrimary(); session = token
        val response = api.checkSplit("discover", JSONObject().put("operationId", operationId), token, null)
        requireKeys(response, setOf("candidates", "absenceAuthoritative", "firebaseVerified"))
        // Both flags must be false, so a reply that claims either one is rejected.
        checkParse(!readBoolean(response, "absenceAuthoritative") && !readBoolean(response, "firebaseVerified"))
        // The reply may hold at most 64 candidates.
        val candidates = response.getJSONArray("candidates"); checkParse(candidates.length() <= 64)
        val seen = HashSet<String>(); val out = ArrayList<SplitCandidate>()
        for (i in 0 until candidates.length()) {
            val item = candidates.getJSONObject(i)
            // trustMode is allowed only when it is present, so the expected key set is exact
            // either way.
            requireKeys(item, setOf("pairId","role","apiRevision","backupState","versions","pendingReset") + if (item.has("trustMode")) setOf("trustMode") else emptySet())
            val pair = readStringField(item, "pairId"); val role = readStringField(item, "role")
            // seen holds pair:role strings. The same pairing may appear once as source and once as
            // receiver, but never twice in the same role.
            checkParse(PairingBackupClient.idPattern.matches(pair) && role in setOf("source", "receiver") && seen.add("$pair:$role"))
            val backupState = readStringField(item, "backupState")
            checkParse(backupState in setOf("BACKUP", "REVOKED"))
            val revision = readLongField(item, "apiRevision", 1)
            // Each candidate may hold at most 16 versions.
            val versionsJson = item.getJSONArray("versions"); checkParse(versionsJson.length() <= 16)
            val hashes = HashSet<Long>(); val versionsList = ArrayList<SplitVersion>()
            // First metadata-bearing version; later versions and the reset tuple must agree with it
            var actualMeta: SplitMetadata? = null
            for (j in 0 until versionsJson.length()) {
                val versionJson = versionsJson.getJSONObject(j)
                requireKeys(versionJson, setOf("metadata","appReport"))
                val appReport = readStringField(versionJson, "appReport")
                checkParse(appReport in setOf("PREPARED","APP_REPORTED_COMMITTED","PURGED"))
                val metaJson = if (versionJson.get("metadata") == JSONObject.NULL) null else versionJson.getJSONObject("metadata")
                val metadata = metaJson?.let { Assertions.parseCapsule(it) }
                // A PURGED version must have null metadata, and every other report state must
                // carry metadata.
                checkParse((appReport == "PURGED") == (metadata == null))
                if (metadata != null) {
                    val c = metadata.splitType
                    // Each capsule must name this candidate's pairing, its role and the primary
                    // session's id. Sequence numbers must be unique within one candidate, so two
                    // versions that both carry sequence 5 fail.
                    checkParse(c.pairingId == pair && c.role == role && c.targetId == session?.sessionId && hashes.add(c.sequenceNumber))
                }
                if (metadata != null && actualMeta == null) actualMeta = metadata
                // The first capsule is compared with itself. Each later one must match its sender,
                // receiver, source and signature.
                if (metadata != null && actualMeta != null) { val a = actualMeta!!.splitType; val c = metadata.splitType; checkParse(a.senderId == c.senderId && a.receiverId == c.receiverId && a.sourceId == c.sourceId && a.signature == c.signature) }
                versionsList.add(SplitVersion(metadata, appReport))
            }
            val reset = if (item.get("pendingReset") == JSONObject.NULL) null else {
                val r = item.getJSONObject("pendingReset"); requireKeys(r, setOf("operationId","appApiAck","appFirebaseAck","complete","tuple"))
                val op = readStringField(r, "operationId"); checkToken(op); val tupleJson = if (r.get("tuple") == JSONObject.NULL) null else r.getJSONObject("tuple")
                // The tuple needs two different ids and a 64-hex session. When any version carried
                // metadata, these three values must equal that capsule's sender, receiver and
                // source.
                val tuple = tupleJson?.let { requireKeys(it, setOf("issuerUid","receiverUid","sessionId")); val issuer = readStringField(it,"issuerUid"); val receiver = readStringField(it,"receiverUid"); val session = readStringField(it,"sessionId"); checkParse(PairingBackupClient.idPattern.matches(issuer) && PairingBackupClient.idPattern.matches(receiver) && issuer != receiver && PairingBackupClient.hex64Pattern.matches(session)); actualMeta?.let { meta -> val a = meta.splitType; checkParse(a.senderId == issuer && a.receiverId == receiver && a.sourceId == session) }; RedactedConfig(issuer, receiver, session, 1) }
                // Both ack flags are read only so that their type is checked; neither value is
                // kept.
                readBoolean(r, "appApiAck"); readBoolean(r, "appFirebaseAck"); val complete = readBoolean(r, "complete")
                Configuration2(op, tuple, complete)
            }
            val tm = Assertions.readTrustMode(item)
            out += SplitCandidate(pair, role, revision, backupState, versionsList.toList(), reset, tm)
        }
        return SplitDiscovery(out.toList())
    }
}
