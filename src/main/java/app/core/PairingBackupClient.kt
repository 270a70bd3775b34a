/*
 * Sends pairing and backup operations to an HTTPS backup service and checks its replies. Each
 * public operation builds an operation object with this client and runs it through runGuarded,
 * which moves the work onto the IO dispatcher and turns failures into SplitBackupException codes.
 * checkSplit posts one JSON body with bearer tokens and suspends until the OkHttp callback resumes
 * it. checkAuthorizedSplit uses storage to choose between the primary token alone or both tokens.
 * The companion's patterns and parsers check ids and applied-revision replies.
 */
package app.core

import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONException
import org.json.JSONObject

class PairingBackupClient(
    val storage: CapsuleStore,
) {
    /**
     * Redirects are not followed, so a 3xx reply reaches the callback as is and the bearer headers
     * go only to the configured host; the whole call is capped at 15 s, on top of 5 s to connect
     * and 10 s per read.
     */
    val callFactory: Call.Factory = OkHttpClient.Builder()
        .followRedirects(false)
        .followSslRedirects(false)
        .connectTimeout(5, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .callTimeout(15, TimeUnit.SECONDS)
        .build()

    suspend fun pushPairState(operationId: String, pairId: String, uid: String, expectedRevision: Long, initiatedAtMs: Long, sessionId: String) =
        runGuarded(PushPairStateOperation(uid, expectedRevision, initiatedAtMs, this, operationId, pairId, sessionId))

    suspend fun fetchStatus(pairId: String) =
        runGuarded(CandidateDiscovery(pairId, this)::discover)

    suspend fun fetchBackup(pairId: String, expectedRevision: Long, capsule: SplitMetadata) =
        runGuarded { fetchShare(this, capsule, pairId, expectedRevision) }

    suspend fun uploadBackup(pairId: String, expectedRevision: Long, capsule: SplitMetadata, ciphertext: ByteArray, operationId: String) =
        runGuarded(PrepareOperation(operationId, expectedRevision, ciphertext, null, capsule, this)::run)

    suspend fun syncPair(operationId: String, pairId: String, uid: String, expectedRevision: Long, initiatedAtMs: Long, sessionId: String) =
        runGuarded(SyncPairOperation(uid, expectedRevision, initiatedAtMs, this, operationId, pairId, sessionId))

    suspend fun dismantle(pairId: String, expectedRevision: Long, capsule: SplitMetadata) =
        runGuarded(ReportUploadTask(expectedRevision, capsule, this, pairId)::run)

    suspend fun completePair(operationId: String, pairId: String, uid: String, expectedRevision: Long, sessionId: String) =
        runGuarded(CompletePairOperation(uid, expectedRevision, this, operationId, pairId, sessionId))

    /**
     * Runs [operation] on the IO dispatcher and maps failures to [SplitBackupException] codes.
     */
    suspend fun <T> runGuarded(operation: suspend () -> T): T =
        try {
            // The operation and any blocking work inside it run on the IO dispatcher, not on the
            // caller's thread.
            withContext(Dispatchers.IO) { operation() }
        } catch (timeout: TimeoutCancellationException) {
            // TimeoutCancellationException is a CancellationException, so it must be caught before
            // the plain cancellation branch; ensureActive rethrows if the caller itself was
            // cancelled, and only a real timeout becomes code 5.
            currentCoroutineContext().ensureActive()
            throw SplitBackupException(5)
        } catch (cause: CancellationException) {
            // Genuine cancellation is rethrown unchanged so that structured concurrency still
            // works.
            throw cause
        } catch (error: SplitBackupException) {
            // Errors that already carry a code pass through without being remapped.
            throw error
        } catch (e: JSONException) {
            // Malformed JSON and failed argument checks both map to code 1.
            throw SplitBackupException(1)
        } catch (e: IllegalArgumentException) {
            throw SplitBackupException(1)
        } catch (e: Exception) {
            // Any other exception, such as a network IOException, maps to code 5.
            throw SplitBackupException(5)
        }

    suspend fun checkSplit(path: String, body: JSONObject, sessionToken: SplitSessionToken, namedToken: SplitSessionToken?): JSONObject {
        val bytes = body.toString().toByteArray(Charsets.UTF_8)
        // The UTF-8 body must be between 1 and 32768 bytes; for example, "{}" is 2 bytes and
        // passes.
        Assertions.checkParse(bytes.size in 1..32 * 1024)
        // The named-session header is added only when namedToken is non-null, and the primary
        // token is always sent.
        val request = Request.Builder()
            .url("https://backup.service.example:8443/v2/pairing-backup/$path")
            .header("Authorization", "Bearer ${sessionToken.token}")
            .header("Cache-Control", "no-store")
            .post(bytes.toRequestBody("application/json; charset=utf-8".toMediaType()))
            .apply { namedToken?.let { header("X-Mooda-Named-Authorization", "Bearer ${it.token}") } }
            .build()
        return suspendCancellableCoroutine { continuation ->
            val call = callFactory.newCall(request)
            // The handler is registered before enqueue, so a cancellation that arrives at any
            // point still reaches this call.
            continuation.invokeOnCancellation(CancelCall(call, 2))
            // The coroutine stays suspended until ResponseCallback resumes continuation.
            call.enqueue(ResponseCallback(continuation, 4))
        }
    }

    companion object {
        /**
         * Exactly 32 lowercase hex characters.
         */
        @JvmField
        val hex32Pattern = Pattern2("[a-f0-9]{32}")
        @JvmField
        val hex64Pattern = Pattern2("[a-f0-9]{64}")
        /**
         * From 1 to 128 letters, digits, underscores or hyphens.
         */
        @JvmField
        val idPattern = Pattern2("[A-Za-z0-9_-]{1,128}")
        val allowedFields = setOf(
            "version", "capsuleVersion", "capsuleRevision", "pairId", "role", "defaultUid", "namedUid",
            "issuerUid", "receiverUid", "sessionId", "contextSha256", "ciphertextSha256",
        )

        @JvmStatic
        @Throws(JSONException::class)
        fun buildOperationBody(client: PairingBackupClient, operationId: String, pairId: String, expectedRevision: Long): JSONObject {
            Assertions.checkToken(operationId)
            Assertions.checkParse(hex32Pattern.matches(pairId))
            Assertions.checkRevisionRange(expectedRevision, false)
            // For example, the result is {"operationId":…,"pairId":…,"expectedRevision":7} after
            // all three checks pass.
            return JSONObject().put("operationId", operationId).put("pairId", pairId).put("expectedRevision", expectedRevision)
        }

        /**
         * Posts [body] with the session token, adding the named session token when [pairId] is not verified locally.
         */
        @JvmStatic
        suspend fun checkAuthorizedSplit(client: PairingBackupClient, path: String, body: JSONObject, pairId: String): JSONObject {
            // pairId is checked against idPattern here, not against the 32-hex rule.
            Assertions.checkParse(idPattern.matches(pairId))
            val idToken = client.storage.checkPrimary()
            // If a capsule for this pair is stored locally, the primary token is enough.
            if (client.storage.hasCapsule(pairId)) {
                return client.checkSplit(path, body, idToken, null)
            }
            val namedToken = client.storage.checkSecondary()
            // The secondary token is used only when its sessionId equals pairId.
            Assertions.checkParse(namedToken.sessionId == pairId)
            return client.checkSplit(path, body, idToken, namedToken)
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun parseAppliedResponse(json: JSONObject, operationId: String, expectedRevision: Long, extraKeys: Set<String>): ReserveResult {
            Assertions.requireKeys(json, setOf("operationId", "appliedRevision", "historical", "firebaseVerified") + extraKeys)
            // The reply must echo the same operationId, report historical as true and
            // firebaseVerified as false.
            Assertions.checkParse(
                Assertions.readStringField(json, "operationId") == operationId &&
                    Assertions.readBoolean(json, "historical") &&
                    !Assertions.readBoolean(json, "firebaseVerified")
            )
            val appliedRevision = Assertions.readLongField(json, "appliedRevision", 1L)
            // The applied revision must be exactly one past the expected one: expected 7 requires
            // 8, and any other value fails.
            Assertions.checkParse(appliedRevision == expectedRevision + 1L)
            return ReserveResult(appliedRevision)
        }

        /**
         * Same check with no extra required keys.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun parseAppliedRevision(client: PairingBackupClient, json: JSONObject, operationId: String, expectedRevision: Long): ReserveResult =
            parseAppliedResponse(json, operationId, expectedRevision, emptySet())
    }
}
