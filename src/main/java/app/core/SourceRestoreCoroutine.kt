/*
 * Starts or resumes a source-restore pairing request while holding the manager's mutex, so runs do
 * not overlap. It requires a television device, an unlinked restore store and saved pairing
 * credentials. If a stored in-progress state still validates, it builds the payload from that
 * state. Otherwise it creates an Android Keystore EC key and writes a STARTING state through an
 * identity-checked store action. It then posts the public key and nonce, checks the reply
 * strictly, and persists the REQUESTED state before building the challenge payload.
 */
package app.core

import kotlinx.coroutines.sync.withLock
import org.json.JSONObject

class SourceRestoreCoroutine(
    private val manager: RestoreStore
) {

    suspend fun run(): ChallengePayload {
        return manager.mutex.withLock {
            val secureStore = PairingStore2.lock
            app.core.PairingRestoreHelper.newSecureStore(manager.context).initialize()

            val context = manager.context
            // Detected once and cached on AppHelper, so later runs skip the configuration and
            // feature queries.
            val isTelevision = app.core.AppHelper.cachedIsTelevision ?: run {
                val packageManager = context.packageManager
                // UI mode type bits (mask 0xf) equal to the television type (4)
                val detected = (context.resources.configuration.uiMode and 0xf) == 4 ||
                    packageManager.hasSystemFeature("android.hardware.type.television") ||
                    packageManager.hasSystemFeature("android.software.leanback") ||
                    packageManager.hasSystemFeature("android.software.leanback_only")
                app.core.AppHelper.cachedIsTelevision = detected
                detected
            }
            // Each failed check throws IllegalStateException, which ends the run and releases the
            // mutex before any new key or state is made.
            check(isTelevision)
            check(!manager.getRestoreStore().isLinked())
            val credentialLock = PairingCredentialStore.lock
            check(PairingCredentialStore.loadCredentials(manager.context) != null)

            val current = manager.readState()
            // With no state, or with a SUPERSEDED or STARTING one, reuse is skipped and a new
            // request starts.
            if (current != null && current.optString("phase") !in setOf("SUPERSEDED", "STARTING")) {
                // A commit that is under way or finished cannot be restarted here.
                if (current.getString("phase") in setOf("COMMITTING", "COMMITTED")) {
                    throw CapsuleException(3)
                }
                // A PREPARED request whose probe app already has a signed-in user stops the run.
                if (current.getString("phase") == "PREPARED" && com.google.firebase.auth.FirebaseAuth.getInstance(manager.getOrInitApp("mooda-source-restore-probe-${current.getString("requestId")}")).currentUser != null) {
                    check(false)
                }
                // Any exception from validation is swallowed, and the code falls through to create
                // a new key and request.
                if (runCatching { manager.validateChallenge(current) }.isSuccess) {
                    return@withLock manager.buildChallengePayload(current)
                }
            }

            // A random suffix gives each attempt its own keystore alias.
            val alias = "mooda-source-restore-${app.core.CryptoUtils.randomToken(16)}"
            // A P-256 signing key is generated in the Android Keystore; only the public key's
            // encoding leaves it, as a hash in the state and as SPKI in the request.
            val generator = java.security.KeyPairGenerator.getInstance(android.security.keystore.KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore")
            generator.initialize(
                android.security.keystore.KeyGenParameterSpec.Builder(
                    alias,
                    android.security.keystore.KeyProperties.PURPOSE_SIGN or android.security.keystore.KeyProperties.PURPOSE_VERIFY
                )
                    .setAlgorithmParameterSpec(java.security.spec.ECGenParameterSpec("secp256r1"))
                    .setDigests(android.security.keystore.KeyProperties.DIGEST_SHA256)
                    .build()
            )
            val key = generator.generateKeyPair()
            val revision = manager.getRevision()
            // Wall clock, elapsed realtime and boot count are stored with the key hash; wall is
            // later used to compute the time to live.
            val state = JSONObject()
                .put("version", 1)
                .put("phase", "STARTING")
                .put("alias", alias)
                .put("identity", manager.identityJson())
                .put("nonce", app.core.CryptoUtils.randomToken(32))
                .put("publicKeySha256", manager.sha256Hex(key.public.encoded))
                .put("revision", revision)
                .put("wall", System.currentTimeMillis())
                .put("elapsed", android.os.SystemClock.elapsedRealtime())
                .put("boot", android.provider.Settings.Global.getInt(manager.context.contentResolver, android.provider.Settings.Global.BOOT_COUNT).toLong())
            // The STARTING state is written only inside the identity action, and only when it
            // reports a verified target and a revision that has not changed.
            manager.getRestoreStore().runIdentityAction(manager::verifyEmptySource) { writeRevision, verifiedTarget ->
                check(verifiedTarget)
                check(writeRevision == revision)
                manager.writeState(state)
            }

            val body = JSONObject()
                .put("version", 1)
                .put("identity", state.getJSONObject("identity"))
                .put("publicKeySpki", android.util.Base64.encodeToString(key.public.encoded, android.util.Base64.NO_WRAP))
                .put("nonce", state.getString("nonce"))
            // The call expects status 202, and the cast assumes the reply is a JSON object.
            val create = manager.postJson("/v1/pairing-source-reattach/requests", body, 202, null) as JSONObject
            // The reply must have exactly these six keys and must echo the nonce and key hash that
            // were sent.
            check(create.keys().asSequence().toSet() == setOf("requestId", "challenge", "expiresAt", "status", "nonce", "publicKeySha256"))
            check(create.getString("status") == "pending" && create.getString("nonce") == state.getString("nonce") && create.getString("publicKeySha256") == state.getString("publicKeySha256"))
            // The requestId must be 32 lowercase hex characters, and the challenge 64.
            check(java.util.regex.Pattern.compile("[a-f0-9]{32}").matcher(create.getString("requestId")).matches())
            check(java.util.regex.Pattern.compile("[a-f0-9]{64}").matcher(create.getString("challenge")).matches())
            state.put("requestId", create.getString("requestId"))
                .put("challenge", create.getString("challenge"))
                .put("expiresAt", create.getLong("expiresAt"))
                .put("phase", "REQUESTED")
            // For example, wall 1_000_000 and expiresAt 1_300_000 give 300_000 ms, which passes;
            // zero or less, or over ten minutes, fails.
            val ttl = state.getLong("expiresAt") - state.getLong("wall")
            check(ttl in 1L..600_000L)
            // Validated before the write, so a REQUESTED state that fails validation is never
            // persisted.
            manager.validateChallenge(state)
            manager.writeState(state)
            manager.buildChallengePayload(state)
        }
    }
}
