/*
 * Tracks a device's pairing source restore in a small JSON state file and carries a restore from a
 * checked challenge through to a COMMITTED phase. parseChallenge screens a server challenge, and
 * validateChallenge and signChallenge bind it to this device's fence revision, identity, boot and
 * Android Keystore key. commitRestore then signs in the issuer account, checks the remote pairing
 * session and source config through the Realtime Database REST API, and writes the COMMITTED
 * phase. Revision reads and state reads and writes are serialised on the shared companion lock,
 * and network calls and Firebase tasks are bridged into coroutines.
 */
package app.core

import android.annotation.SuppressLint
import android.content.Context
import android.os.SystemClock
import android.provider.Settings
import android.util.AtomicFile
import android.util.Base64
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.renmerix.mooda.tv.utils.NativeFirebaseRestoreHttpRoutes
import com.renmerix.mooda.tv.utils.NativePairingRestoreMetadata
import com.renmerix.mooda.tv.utils.NativeUtils
import java.io.File
import java.io.FileNotFoundException
import java.security.KeyStore
import java.security.MessageDigest
import java.security.PrivateKey
import java.security.Signature
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.json.JSONTokener

/**
 * Its context is used for preferences, the no-backup state file, the keystore checks and the named
 * Firebase apps.
 */
class RestoreStore(val context: Context) {
    val mutex = Mutex()
    /**
     * Launches the probe sign-in task in commitRestore.
     */
    val guard = PlayerGuard()
    /**
     * State lives in noBackupFilesDir, so it is kept out of backups, and AtomicFile keeps the
     * previous contents when a write fails.
     */
    private val stateFile = AtomicFile(File(context.noBackupFilesDir, STATE_FILE))
    /**
     * Redirects are disabled, so each request reaches only the host it names, and the call timeout
     * caps every request at 15 s overall.
     */
    private val httpClient = OkHttpClient.Builder()
        .followRedirects(false)
        .followSslRedirects(false)
        .connectTimeout(5, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .callTimeout(15, TimeUnit.SECONDS)
        .build()

    companion object {
        // SharedPreferences file holding the "pending" flag and the "revision" counter read by
        // getRevision and hasPendingRestore.
        private const val FENCE_FILE = "pairing_source_restore_fence_v1"
        // Appending the requestId gives each commit its own Firebase app and so its own probe auth
        // instance.
        private const val PROBE_PREFIX = "mooda-source-restore-probe-"
        private const val PAIRING_APP_NAME = "mooda-device-pairing-v1"
        private const val CHALLENGE_TYPE = "mooda-source-restore-v1"
        private const val COMMITTED = "COMMITTED"
        private const val PAIR_PROJECT = "your-project-id"
        private const val PAIR_DATABASE_HOST = "your-project-id-default-rtdb.firebaseio.com"
        private const val PAIR_DATABASE_URL = "https://$PAIR_DATABASE_HOST"
        private const val PAIR_SERVER_BASE = "https://api.restore.example:8443"
        const val STATE_FILE = "pairing_source_restore_v1.json"
        // Upper bound on the serialised state, enforced on both write and read.
        private const val MAX_BODY_BYTES = 16 * 1024
        // One byte more than MAX_BODY_BYTES (16384 + 1), so readState can detect an oversized
        // file: reading 16385 bytes makes the count check fail instead of a truncated JSON being
        // parsed.
        private const val MAX_TRANSITION_BYTES = 16_385
        private const val MAX_CHALLENGE_BYTES = 2 * 1024
        // Ten minutes; a challenge that expires further ahead than this is rejected.
        private const val MAX_CHALLENGE_TTL_MS = 10 * 60 * 1000L

        // Accepted issuer emails have a fixed prefix, exactly 32 lowercase hex characters and a
        // fixed domain.
        private val PAIR_TARGET_EMAIL = Regex("pair-v1-[a-f0-9]{32}@pair\\.restore\\.example")

        // Shared by all instances, so state and revision access from different RestoreStore
        // objects cannot interleave.
        val lock = Any()

        // When set, readPendingSession reuses this instance; otherwise it builds a throwaway one
        // from the application context.
        @SuppressLint("StaticFieldLeak") @Volatile
        var instance: RestoreStore? = null

        /** The source restore this device is in, while it is neither committed nor superseded; else null. */
        @JvmStatic
        fun readPendingSession(context: Context): JSONObject? =
            (instance ?: RestoreStore(context.applicationContext ?: context)).readState()
                ?.takeIf { it.getString("phase") !in setOf(COMMITTED, "SUPERSEDED") }

        /** A restore's fence write is under way ("pending"), so no pairing state may change meanwhile. */
        @JvmStatic
        fun hasPendingRestore(context: Context): Boolean =
            context.getSharedPreferences(FENCE_FILE, Context.MODE_PRIVATE).getBoolean("pending", false)

        // Returns a RestoreChallenge only when every check passes; any parse or type failure
        // inside the try is swallowed and yields null.
        fun parseChallenge(text: String): RestoreChallenge? {
            try {
                // Counts chars and runs before parsing, so oversized input never reaches
                // JSONObject.
                if (text.length > MAX_CHALLENGE_BYTES) {
                    return null
                }
                val value = JSONObject(text)
                // The key set must match exactly, so a missing field and an extra field both
                // reject the challenge.
                if (value.keys().asSequence().toSet() != setOf(
                        "type", "requestId", "challenge", "nonce", "publicKeySha256", "expiresAt",
                    ) || value.getString("type") != CHALLENGE_TYPE
                ) {
                    return null
                }
                val requestId = value.getString("requestId")
                val challenge = value.getString("challenge")
                val nonce = value.getString("nonce")
                val publicKeySha256 = value.getString("publicKeySha256")
                // requestId must be 32 lowercase hex characters, while the three values checked
                // below must be 64 each.
                if (!Regex("[a-f0-9]{32}").matches(requestId)) {
                    return null
                }
                if (!listOf(challenge, nonce, publicKeySha256).all { Regex("[a-f0-9]{64}").matches(it) }) {
                    return null
                }
                val expires = value.get("expiresAt")
                // Only integral JSON numbers pass; a double or a string such as "123" is rejected.
                if (expires !is Long && expires !is Int) {
                    return null
                }
                val expiresAt = (expires as Number).toLong()
                val now = System.currentTimeMillis()
                // Example: with now = 1,000 and expiresAt = 601,000 the gap is exactly 600,000 ms
                // and passes, while 601,001, or any value at or before now, returns null.
                if (expiresAt > now && expiresAt - now <= MAX_CHALLENGE_TTL_MS) {
                    return RestoreChallenge(requestId, challenge, nonce, publicKeySha256, expiresAt)
                }
            } catch (_: Exception) {
                // Malformed input is treated as no challenge.
            }
            return null
        }
    }

    /**
     * True only when no state file exists; a present but invalid file, or any I/O error, gives
     * false, because runOnIo turns it into an exception that is caught here.
     */
    suspend fun checkRestorable(): Boolean = try {
        runOnIo { readState() == null }
    } catch (e: CancellationException) {
        // Rethrown so the caller's coroutine still cancels instead of seeing false.
        throw e
    } catch (_: Exception) {
        false
    }

    fun buildChallengePayload(state: JSONObject): ChallengePayload = ChallengePayload.of(state)

    /**
     * Signs with the keystore key named by the state's alias, after validateChallenge has
     * confirmed that key and that the request is fresh.
     */
    fun signChallenge(state: JSONObject, subject: String): JSONObject {
        validateChallenge(state)
        val requestId = state.getString("requestId")
        val challenge = state.getString("challenge")
        val nonce = state.getString("nonce")
        // The message binds the subject, requestId, challenge and nonce in a fixed
        // newline-separated order and is encoded as ASCII.
        val message = "mooda-pairing-source-reattach:$subject:v1\n$requestId\n$challenge\n$nonce"
        val signature = Signature.getInstance("SHA256withECDSA")
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)
        val key = keyStore.getKey(state.getString("alias"), null)
        signature.initSign(key as PrivateKey)
        signature.update(message.toByteArray(Charsets.US_ASCII))
        // Returns only the Base64 signature, with no line breaks.
        return JSONObject().put("signature", Base64.encodeToString(signature.sign(), Base64.NO_WRAP))
    }

    /**
     * Throws IllegalStateException on the first failed check; getRevision also throws while a
     * fence write is pending.
     */
    fun validateChallenge(state: JSONObject) {
        check(
            state.getLong("revision") == getRevision() &&
                state.getJSONObject("identity").toString() == identityJson().toString()
        )
        // The request must be fresh on both the wall clock and the elapsed clock of the same boot.
        check(
            state.getLong("boot") == Settings.Global.getInt(context.contentResolver, "boot_count").toLong() &&
                System.currentTimeMillis() >= state.getLong("wall") &&
                SystemClock.elapsedRealtime() >= state.getLong("elapsed")
        )
        // Example: wall = 1,000 and expiresAt = 601,000 give a 600,000 ms window, so
        // elapsedRealtime must have advanced less than 600,000 ms past the stored elapsed value;
        // this bounds the request even if the wall clock is changed.
        val expiresAt = state.getLong("expiresAt")
        check(
            System.currentTimeMillis() < expiresAt &&
                SystemClock.elapsedRealtime() - state.getLong("elapsed") < expiresAt - state.getLong("wall")
        )
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)
        val certificate = checkNotNull(keyStore.getCertificate(state.getString("alias")))
        // The keystore certificate's public key must hash to the publicKeySha256 the challenge
        // named.
        check(sha256Hex(certificate.publicKey.encoded) == state.getString("publicKeySha256"))
    }

    /**
     * Handed to withSessionLock as a callback; it requires a pairing email, no activePair and no
     * sessions for the account, and a device record that is unlocked, matches this identity and
     * has a non-blank config blob.
     */
    suspend fun verifyEmptySource(user: FirebaseUser) {
        val email = user.email
        check(
            !user.isAnonymous && email != null &&
                PAIR_TARGET_EMAIL.matches(email)
        )
        val target = requireDeviceIdentity()
        // getIdToken(true) forces a refresh, so the REST reads use a current token.
        val token = checkNotNull(awaitTask(user.getIdToken(true)).token)
        val mine = fetchDatabasePath(
            "devicePairingV1/installations/" + user.uid,
            token,
        ) as JSONObject
        check(matchesIdentity(target, mine) && !mine.has("activePair"))
        val device = fetchDatabasePath(
            "devices/" + target.mac12,
            token,
        ) as JSONObject
        check(
            matchesIdentity(target, device) &&
                !device.optBoolean("locked", false) &&
                device.optString("configBlob-aes").isNotBlank()
        )
        check(PairingCredentialStore.loadCredentials(context) != null)
        val session = fetchDatabasePath(
            "devicePairingV1/sessions/" + user.uid,
            token,
        )
        // An absent node comes back as JSONObject.NULL, and an empty object is also accepted.
        check(session == JSONObject.NULL || session is JSONObject && session.length() == 0)
        // The installation is read again after the other checks, so an activePair or identity
        // change that appears in between fails the check.
        val closed = fetchDatabasePath(
            "devicePairingV1/installations/" + user.uid,
            token,
        ) as JSONObject
        check(matchesIdentity(target, closed) && !closed.has("activePair"))
    }

    /**
     * For a state already COMMITTED it re-verifies and removes the probe app without writing.
     * Otherwise the order is: revision and identity check, envelope validation, sign-in, remote
     * session check, session lock, then the COMMITTED write.
     */
    suspend fun commitRestore(state: JSONObject, suppliedIdToken: String?) {
        val fence = RestoreFence.open(context)
        // Captured before any network work and checked again before returning or writing.
        val before = fence.committedRevision
        check(
            state.getLong("revision") == getRevision() &&
                state.getJSONObject("identity").toString() ==
                identityJson().toString()
        )
        // Validates a copy with its phase set to COMMITTING, leaving the caller's state unchanged.
        RestoreEnvelope.validate(
            JSONObject(state.toString())
                .put("phase", "COMMITTING"),
            identityJson(),
            getRevision(),
        )
        val binding = NativePairingRestoreMetadata.normalizeBinding(
            state.getJSONObject("binding"),
        )
        val uid = binding.getString("issuerUid")
        // Each requestId gets its own named app, so a probe sign-in does not replace the pairing
        // app's current user.
        val probeAuth = FirebaseAuth.getInstance(
            getOrInitApp(PROBE_PREFIX + state.getString("requestId")),
        )
        val targetUser = FirebaseAuth.getInstance(getOrInitApp(PAIRING_APP_NAME)).currentUser
        // Reuse an already signed-in issuer account before signing in the probe with the supplied token.
        val user = when {
            // For a COMMITTED state the pairing app's user is preferred, because the committed
            // branch below requires that user to be the issuer.
            state.getString("phase") == COMMITTED && targetUser?.uid == uid -> checkNotNull(targetUser)
            probeAuth.currentUser?.uid == uid -> checkNotNull(probeAuth.currentUser)
            targetUser?.uid == uid -> checkNotNull(targetUser)
            else -> {
                // A fresh sign-in needs a supplied token; without one checkNotNull throws.
                val token = checkNotNull(suppliedIdToken)
                val task = guard.launchTracked(
                    ViewTask(13, probeAuth, token),
                )
                checkNotNull((awaitTask(task) as AuthResult).user)
            }
        }
        val email = user.email
        // Whichever account was picked must be the issuer, must not be anonymous and must have a
        // pairing email.
        check(
            user.uid == uid && !user.isAnonymous &&
                email != null &&
                PAIR_TARGET_EMAIL.matches(email)
        )
        check(PairingCredentialStore.loadCredentials(context) != null)
        verifySession(user, binding)
        // Already committed: only the fence revision and the pairing user are confirmed before the
        // probe app is removed.
        if (state.getString("phase") == COMMITTED) {
            fence.checkRevision(before)
            check(targetUser?.uid == uid && state.getLong("revision") == getRevision())
            probeAuth.signOut()
            probeAuth.app.delete()
            return
        }
        // Runs the revision check inside the manager's session lock, passing verifyEmptySource and
        // any replaced uid or preferences digest; empty strings are passed as null.
        getRestoreStore().withSessionLock(
            uid,
            user,
            state.optString("replacedUid")
                .takeIf { it.isNotEmpty() },
            state.optString("replacedPreferencesDigest")
                .takeIf { it.isNotEmpty() },
            ::verifyEmptySource,
        ) {
            check(state.getLong("revision") == getRevision())
        }
        // Finishing the commit must not be interrupted by cancellation.
        withContext(NonCancellable) {
            fence.checkRevision(before)
            // Writes a copy with phase COMMITTED; writeState reads it back and throws if it
            // differs.
            writeState(JSONObject(state.toString()).put("phase", COMMITTED))
            probeAuth.signOut()
            probeAuth.app.delete()
        }
    }

    /**
     * Confirms the binding still describes a live session: no activePair on the issuer's
     * installation, an unlocked device whose config blob matches sourceDigest, an active session
     * with a well-formed receiver, a stored source config equal to the blob, and a MAC link
     * pointing back to this issuer, session and receiver.
     */
    private suspend fun verifySession(
        user: FirebaseUser,
        binding: JSONObject,
    ) {
        val target = requireDeviceIdentity()
        val issuer = binding.getString("issuerUid")
        val sessionId = binding.getString("sessionId")
        val receiverUid = binding.getString("receiverUid")
        check(user.uid == issuer)
        val token = checkNotNull(awaitTask(user.getIdToken(true)).token)
        val mine = fetchDatabasePath(
            "devicePairingV1/installations/" + issuer,
            token,
        ) as JSONObject
        check(matchesDeviceIdentity(target, mine) && !mine.has("activePair"))
        val receiver = fetchDatabasePath(
            "devices/" + target.mac12,
            token,
        ) as JSONObject
        check(
            matchesDeviceIdentity(target, receiver) &&
                !receiver.optBoolean("locked", false)
        )
        val source = receiver.getString("configBlob-aes")
        // The digest of the device's current config blob must equal the one recorded in the
        // binding, so a changed config fails.
        check(source.isNotBlank() && ConfigDigest.of(source) == binding.getString("sourceDigest"))
        val session = fetchDatabasePath(
            "devicePairingV1/sessions/$issuer/$sessionId",
            token,
        ) as JSONObject
        check(
            session.getString("status") == "active" &&
                session.getString("sourceDigest") ==
                binding.getString("sourceDigest")
        )
        val active = session.getJSONObject("receiver")
        val mac12 = active.getString("mac12")
        // mac12 must be 12 lowercase hex characters and id16 must be 16; mac12 then selects the
        // linksByMac entry.
        check(
            active.getString("uid") == receiverUid &&
                Regex("[a-f0-9]{12}").matches(mac12) &&
                Regex("[a-f0-9]{16}").matches(active.getString("id16")) &&
                active.getString("drmId").isNotBlank()
        )
        val stored = fetchDatabasePath(
            "devicePairingV1/sourceConfigs/$issuer/$sessionId",
            token,
        )
        // fetchDatabasePath returns the parsed JSON value, so this holds only when the node is a
        // string identical to the blob.
        check(stored == source)
        val link = fetchDatabasePath(
            "devicePairingV1/linksByMac/" + mac12,
            token,
        ) as JSONObject
        check(
            link.getString("issuer") == issuer &&
                link.getString("session") == sessionId &&
                link.getString("uid") == receiverUid
        )
    }

    /**
     * All three fields must be equal, and a missing field reads as "", so it matches only an empty
     * identity value.
     */
    private fun matchesIdentity(identity: DeviceIds, value: JSONObject): Boolean =
        value.optString("mac12") == identity.mac12 &&
            value.optString("id16") == identity.id16 &&
            value.optString("drmId") == identity.drmFull

    private fun matchesDeviceIdentity(identity: DeviceIds, value: JSONObject): Boolean =
        value.optString("mac12") == identity.mac12 &&
            value.optString("id16") == identity.id16 &&
            value.optString("drmId") == identity.drmFull

    /**
     * Throws when no verified identity is available, which aborts any caller.
     */
    private fun requireDeviceIdentity(): DeviceIds =
        checkNotNull(AppUtils2.loadVerifiedIdentity(context))

    /**
     * Compared by toString against the identity saved in state, so key order follows the put order
     * here.
     */
    fun identityJson(): JSONObject {
        val identity = requireDeviceIdentity()
        return JSONObject()
            .put("mac12", identity.mac12)
            .put("id16", identity.id16)
            .put("drmId", identity.drmFull)
    }

    /**
     * Reads under the shared lock; throws while the pending flag is set and returns 0 when no
     * revision has been stored.
     */
    fun getRevision(): Long {
        synchronized(lock) {
            val prefs = context.getSharedPreferences(
                FENCE_FILE,
                Context.MODE_PRIVATE,
            )
            check(!prefs.getBoolean("pending", false))
            return prefs.getLong("revision", 0L)
        }
    }

    /**
     * Rejects bodies over 16 KiB before touching the file, and on a failed write calls failWrite,
     * keeping the previous file, before rethrowing.
     */
    fun writeState(value: JSONObject) {
        synchronized(lock) {
            val data = value.toString().toByteArray()
            check(data.size <= MAX_BODY_BYTES)
            val out = stateFile.startWrite()
            try {
                out.write(data)
                stateFile.finishWrite(out)
            } catch (e: Exception) {
                stateFile.failWrite(out)
                throw e
            }
            // Reading back confirms the file parses and passes readState's version and phase
            // checks, so a value with an unlisted phase fails here.
            val written = readState()
            check(written.toString() == value.toString())
        }
    }

    /**
     * Returns null only when the file does not exist; oversized, malformed or wrong-version
     * content throws.
     */
    fun readState(): JSONObject? {
        synchronized(lock) {
            return try {
                stateFile.openRead().use { input ->
                    val buffer = ByteArray(MAX_TRANSITION_BYTES)
                    var count = 0
                    // Loops because one read may return fewer bytes than requested.
                    while (count < buffer.size) {
                        val read = input.read(
                            buffer,
                            count,
                            buffer.size - count,
                        )
                        if (read < 0) {
                            break
                        }
                        count += read
                    }
                    check(count <= MAX_BODY_BYTES)
                    JSONObject(
                        buffer.copyOf(count).toString(Charsets.UTF_8),
                    ).also { value ->
                        check(
                            value.getInt("version") == 1 &&
                                value.getString("phase") in setOf(
                                    "STARTING", "REQUESTED", "PREPARED",
                                    "COMMITTING", "COMMITTED", "SUPERSEDED",
                                )
                        )
                    }
                }
            } catch (_: FileNotFoundException) {
                null
            }
        }
    }

    fun getRestoreStore(): DevicePairingManager = DevicePairingManager.forContext(context)

    /**
     * Reuses an app already registered under the name, or else creates one with the default app's
     * options; both must share the pairing project and the same application id.
     */
    fun getOrInitApp(name: String): FirebaseApp {
        val options = FirebaseApp.getInstance().options
        check(options.projectId == PAIR_PROJECT)
        val app = FirebaseApp.getApps(context).firstOrNull { it.name == name }
            ?: FirebaseApp.initializeApp(context, options, name)
        check(
            app.options.projectId == options.projectId &&
                app.options.applicationId == options.applicationId
        )
        return app
    }

    fun sha256Hex(bytes: ByteArray) =
        ArrayIndexFinder.joinToString(
            MessageDigest.getInstance("SHA-256").digest(bytes),
            ValueMapper.hexByte,
        )

    /**
     * Runs on the IO dispatcher and maps every failure except cancellation to CapsuleException(3).
     */
    suspend fun <T> runOnIo(block: suspend RestoreStore.() -> T): T =
        try {
            withContext(Dispatchers.IO) {
                this@RestoreStore.block()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            throw CapsuleException(3)
        }

    /**
     * Posts to the pairing server; a null expected accepts 200 or 202, otherwise only that exact
     * code, and the body must parse as a JSON object.
     */
    suspend fun postJson(
        path: String,
        body: JSONObject,
        expected: Int?,
        idToken: String?,
    ): JSONObject {
        // The path must pass the route check before any request is built.
        check(NativeFirebaseRestoreHttpRoutes.isAllowed(0, path))
        val builder = Request.Builder()
            .url("$PAIR_SERVER_BASE$path")
            .post(body.toString().toRequestBody("application/json".toMediaType()))
        idToken?.let { builder.header("Authorization", "Bearer $it") }
        val response = executeRequest(builder.build())
        val ok = if (expected == null) response.first in setOf(200, 202) else response.first == expected
        check(ok)
        return JSONObject(response.second)
    }

    private suspend fun fetchDatabasePath(
        path: String,
        token: String,
    ): Any? {
        // Before the token is sent, the path must pass the route check and the configured database
        // URL must equal the pairing database, ignoring trailing slashes.
        check(NativeFirebaseRestoreHttpRoutes.isAllowed(1, path))
        val base = checkNotNull(
            InputSanitizer.sanitizeDatabaseUrl(
                NativeUtils.getFirebaseDbUrl(),
            ),
        )
        check(base.trimEnd('/') == PAIR_DATABASE_URL)
        // The token travels as the auth query parameter, and the ".json" suffix selects the REST
        // form of the path.
        val url = HttpUrl.Builder()
            .scheme("https")
            .host(PAIR_DATABASE_HOST)
            .addPathSegments("$path.json")
            .addQueryParameter("auth", token)
            .build()
        val response = executeRequest(Request.Builder().url(url).header("Cache-Control", "no-cache").build())
        // Only 200 is accepted; the body may be any JSON value, including null for an absent node.
        check(response.first == 200)
        return JSONTokener(response.second).nextValue()
    }

    /**
     * Suspends until the enqueued call completes and registers a cancellation handler for the
     * call; callers read first as the status code and second as the body.
     */
    private suspend fun executeRequest(
        request: Request,
    ): SelectedItem<Int, String> =
        suspendCancellableCoroutine { cont ->
            val call = httpClient.newCall(request)
            cont.invokeOnCancellation(CancelCall(call, 1))
            call.enqueue(
                ResponseCallback(
                    cont,
                    3,
                ),
            )
        }

    /**
     * Suspends until the Firebase task completes and resumes through its completion listener.
     */
    private suspend fun <T> awaitTask(task: Task<T>): T =
        suspendCancellableCoroutine { cont ->
            task.addOnCompleteListener(
                ResponseCallback(
                    cont,
                    2,
                ),
            )
        }
}
