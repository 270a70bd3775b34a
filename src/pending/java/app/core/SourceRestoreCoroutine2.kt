/*
 * Decides, while holding the restore mutex, whether a saved source-restore state may be reset, and
 * performs the teardown if so. It checks the stored binding against params, the formats of
 * requestId and alias, and any keystore key against the recorded hash. It then deletes a matching
 * probe Firebase app and the key, and schedules the state to be marked superseded. Every false
 * return happens before any deletion. body is invoked between stages, before each destructive
 * step.
 */
package app.core

import kotlin.coroutines.jvm.internal.SuspendLambda

import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.renmerix.mooda.tv.utils.NativePairingRestoreMetadata
import java.io.File
import java.security.KeyStore
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject

private class SourceRestoreCoroutine2(
    private val restore: RestoreStore,
    private val body: ValueFunction,
    private val params: SplitResetScope,
    private val timeout: Long
) : SuspendLambda(2), BinaryFunction {
    override suspend fun invoke(scope: CoroutineScope): Boolean =
        restore.mutex.withLock {
            body.invoke()
            // A locked limiter refuses the reset outright, before any state is read.
            if (restore.limiter.isLocked()) {
                return@withLock false
            }
            val existing = restore.readState()
            if (existing == null) {
                // Without saved state, only an unfinished ".new" write blocks recovery
                return@withLock !File("${restore.stateFile.baseFile.path}.new").exists()
            }
            val binding =
                try {
                    NativePairingRestoreMetadata.normalizeBinding(
                        existing.getJSONObject("binding")
                    )
                } catch (_: Exception) {
                    return@withLock false
                }
            val expectedBinding =
                JSONObject()
                    .put("issuerUid", params.tag.get("issuerUid"))
                    .put("receiverUid", params.tag.get("receiverUid"))
                    .put("sessionId", params.tag.get("sessionId"))
                    .put("role", "source")
                    .put("sourceDigest", params.tag.get("sourceDigest"))
            val budget = JsonCompareOptions()
            budget.limit = 512
            // The stored binding must deeply equal one rebuilt from params.tag with role fixed to
            // "source", compared with limit 512 and starting argument 0.
            if (!JsonComparison.deepEquals(budget, binding, expectedBinding, 0)) {
                return@withLock false
            }
            // An already superseded state is valid only for the same reset operation
            if (existing.optString("phase") == "SUPERSEDED" && existing.has("resetOperation")) {
                return@withLock existing.optString("resetOperation") == params.text
            }
            // opt gives null for absent keys, and the as? cast turns a non-string into null too;
            // either case returns false.
            val requestId = existing.opt("requestId") as? String ?: return@withLock false
            val alias = existing.opt("alias") as? String ?: return@withLock false
            // requestId must be exactly 32 lowercase hex characters, and alias must be
            // "mooda-source-restore-" followed by 32 such characters. Uppercase letters or extra
            // characters fail.
            if (!Pattern.compile("[a-f0-9]{32}")
                    .matcher(requestId)
                    .matches() ||
                !Pattern.compile("mooda-source-restore-[a-f0-9]{32}")
                    .matcher(alias)
                    .matches()
            ) {
                return@withLock false
            }
            val keyStore =
                KeyStore
                    .getInstance("AndroidKeyStore")
                    .apply { load(null) }
            // A present key must match the public key hash recorded in the state
            if (keyStore.containsAlias(alias)) {
                val certificate = keyStore.getCertificate(alias)
                if (certificate == null ||
                    RestoreStore.sha256Hex(certificate.publicKey.encoded) !=
                    existing.opt("publicKeySha256")
                ) {
                    return@withLock false
                }
            }
            body.invoke()
            val probeName = "mooda-source-restore-probe-$requestId"
            // singleOrNull returns null when no app, or more than one app, has this name. In both
            // cases the probe step is skipped.
            val probe = FirebaseApp.getApps(restore.context).singleOrNull { it.name == probeName }
            if (probe != null) {
                // A probe configured for another project is left untouched, and the check fails.
                if (probe.options.projectId != "YOUR_FIREBASE_PROJECT_ID") {
                    return@withLock false
                }
                val auth = FirebaseAuth.getInstance(probe)
                // Having no signed-in user is accepted. A user other than issuerUid blocks the
                // cleanup.
                if (auth.currentUser?.uid != null && auth.currentUser?.uid != params.tag.get("issuerUid")) {
                    return@withLock false
                }
                body.invoke()
                auth.signOut()
                // Sign-out is confirmed before delete, so the probe app is never removed while it
                // still holds a user.
                check(auth.currentUser == null)
                probe.delete()
            }
            body.invoke()
            if (keyStore.containsAlias(alias)) {
                keyStore.deleteEntry(alias)
            }
            // check throws if the key survived, which aborts the call before the reset is
            // scheduled.
            check(!keyStore.containsAlias(alias))
            body.invoke()
            // The scheduled callback marks the existing state superseded with the expected binding
            // and these params.
            SessionResetScheduler.getInstance(restore.context).schedule(params.tag.get("sessionId"), timeout) {
                restore.markSuperseded(existing, params, expectedBinding)
            }
            body.invoke()
            true
        }
}
