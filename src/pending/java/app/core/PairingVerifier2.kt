package app.core

import android.content.Context
import app.core.RegexUtils.matches as matchesPattern
import app.core.SplitResetScope as SplitResetScope2
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.renmerix.mooda.tv.utils.NativeUtils
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** Checks that the signed-in accounts and remote pairing state match an expected scope. */
class PairingVerifier2(
    val context: Context,
    private val firebaseApp: FirebaseApp,
) {
    val trustVerifier = PairingSession2()

    init {
        check(firebaseApp.name in setOf(
            FirebaseApp.DEFAULT_APP_NAME, "mooda-device-ownership-v1",
        ))
        check(firebaseApp.options.projectId == "your-firebase-project-id")
        val url = InputSanitizer.sanitizeDatabaseUrl(NativeUtils.getFirebaseDbUrl())
        // Trailing slashes are trimmed before comparing, so the URL also passes with a final "/";
        // a null sanitized URL fails.
        check(url?.trimEnd('/') == "https://your-firebase-project-id-default-rtdb.firebaseio.com")
    }

    /**
     * Runs [action] around a pair verification and returns the app whose user owns the scope:
     * the default app for legacy scopes, otherwise the pairing app.
     */
    internal suspend fun resolveSessionApp(
        expected: SplitResetScope2,
        action: suspend () -> Unit,
    ): FirebaseApp {
        // The action runs on both sides of the verification and the signed-in user is rechecked
        // after each run, so an action that switches or signs out the default account fails the
        // call.
        action()
        checkCurrentUser(expected)
        verifyPair(expected)
        action()
        checkCurrentUser(expected)
        if (expected.usesLegacyDefault) {
            return firebaseApp
        }
        // For non-legacy scopes the pairing app's user must also be the scope's issuerUid, not
        // just the default app's user.
        val pairingApp = findPairingApp()
        check(
            FirebaseAuth.getInstance(pairingApp).currentUser?.uid ==
                expected.scope.getValue("issuerUid"),
        )
        return pairingApp
    }

    /**
     * Loads the remote scope on Dispatchers.IO and requires it to match [expected],
     * running [action] before and after.
     */
    internal suspend fun verifyRemote(
        expected: SplitResetScope2,
        action: suspend () -> Unit,
    ) {
        action()
        checkCurrentUser(expected)
        val remote = withContext(Dispatchers.IO) {
            loadRemoteScope(expected.path, action, this@PairingVerifier2, expected.name)
        }
        // Key and revision are checked first, so a mismatch throws before either scope's JSON is
        // parsed or walked.
        check(remote.key == expected.key && remote.revision == expected.revision)
        // Structural comparison of both scopes, bounded by a node budget.
        val budget = JsonCompareOptions()
        budget.limit = 512
        check(JsonComparison.deepEquals(budget, JSONObject(remote.scope.json), JSONObject(expected.scope.json), 0))
        action()
        checkCurrentUser(expected)
    }

    internal suspend fun runStep(
        expected: SplitResetScope2,
        step: PairingStep,
        callback: PairingCallback,
    ) = withContext(Dispatchers.IO) {
        performStep(step, expected, this@PairingVerifier2, callback)
    }

    internal suspend fun runChecked(
        expected: SplitResetScope2,
        callback: PairingCallback,
    ) = withContext(Dispatchers.IO) {
        performCheckedStep(this@PairingVerifier2, expected, callback)
    }

    fun checkCurrentUser(expected: SplitResetScope2) {
        check(FirebaseAuth.getInstance(firebaseApp).currentUser?.uid == expected.key)
    }

    private suspend fun fetchSessionToken(issuerUid: String): SplitSessionToken {
        val pairingApp = findPairingApp()
        val auth = FirebaseAuth.getInstance(pairingApp)
        val firebaseUser = auth.currentUser ?: throw CapsuleException(RC_NOT_AUTHENTICATED)
        val email = firebaseUser.email
        check(
            firebaseUser.uid == issuerUid &&
            !firebaseUser.isAnonymous &&
            email != null &&
            matchesPattern("pair-v1-[a-f0-9]{32}@pair\\.device\\.example", email),
        )
        // Passing true forces a fresh token instead of a cached one; this call suspends, so the
        // user is re-read afterwards.
        val token = firebaseUser.getIdToken(true).awaitTask().token
            ?: throw CapsuleException(RC_NOT_AUTHENTICATED)
        // Identity (===) is required, not just an equal uid, so a sign-out or a different user
        // object appearing during the refresh fails.
        check(auth.currentUser === firebaseUser && auth.currentUser?.uid == issuerUid)
        return SplitSessionToken(issuerUid, token)
    }

    internal suspend fun verifyPair(expected: SplitResetScope2): SplitSessionToken {
        checkCurrentUser(expected)
        if (!expected.usesLegacyDefault) {
            return fetchSessionToken(expected.scope.getValue("issuerUid"))
        }
        val token = fetchAccountToken()
        // The legacy account token must belong to the scope's key.
        check(token.sessionId == expected.key)
        val proof = trustVerifier.authorize(expected.name, ProofKind.TrustPolicy, token)
        val capsule = requireResult(proof) as? JSONObject
            ?: throw CapsuleException(RC_NOT_AUTHENTICATED)
        check(
            pairStructureRequiresNonEmptyCapsule(
                capsule, expected.key, expected.scope.getValue("issuerUid"),
            ),
        )
        checkCurrentUser(expected)
        return token
    }

    fun requireResult(proof: FreshRtdbObservation): Any {
        // Only outcome 1 (a parsed body) with a non-null payload counts as success; any other
        // outcome throws even when the read was fresh.
        if (proof.fresh && proof.sequence == 1) {
            val payload = proof.payload
            if (payload != null) {
                return payload
            }
        }
        throw CapsuleException(RC_NOT_AUTHENTICATED)
    }

    suspend fun fetchAccountToken(): SplitSessionToken {
        val auth = FirebaseAuth.getInstance(firebaseApp)
        val firebaseUser = auth.currentUser ?: throw CapsuleException(RC_NOT_AUTHENTICATED)
        val email = firebaseUser.email
        check(
            !firebaseUser.isAnonymous &&
            email != null &&
            matchesPattern("[a-f0-9]{12}@device\\.example", email),
        )
        val token = firebaseUser.getIdToken(true).awaitTask().token
            ?: throw CapsuleException(RC_NOT_AUTHENTICATED)
        // Unlike fetchSessionToken, only the uid is compared after the refresh, not object
        // identity.
        check(auth.currentUser?.uid == firebaseUser.uid)
        return SplitSessionToken(firebaseUser.uid, token)
    }

    // Exactly one pairing app must be registered; none or several is an error.
    private fun findPairingApp(): FirebaseApp = FirebaseApp.getApps(context)
        .singleOrNull {
            it.name == "mooda-device-pairing-v1" &&
                it.options.projectId == "your-firebase-project-id"
        }
        ?: throw CapsuleException(RC_NOT_AUTHENTICATED)

    private suspend fun <T> Task<T>.awaitTask(): T = suspendCancellableCoroutine { continuation ->
        addOnCompleteListener(PairingRepository2.directExecutor) { completed ->
            val error = completed.exception
            // The exception is checked first, so a failed task resumes with its error; a canceled
            // task without one cancels the coroutine, so the caller gets a CancellationException.
            when {
                error != null -> continuation.resumeWithException(error)
                completed.isCanceled -> continuation.cancel()
                else -> continuation.resume(completed.result)
            }
        }
    }

    companion object {
        val GRANT_FIELDS = setOf(
            "version", "pairId", "issuerUid", "receiverUid", "sessionId",
            "sourceDigest", "grantCreatedAt", "grantApprovedAt", "receiverProof", "defaultUid",
        )

        private const val RC_NOT_AUTHENTICATED = 5
    }
}
