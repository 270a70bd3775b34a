/*
 * Reads pairing records for one enrollment from a realtime database through two distinct Firebase
 * apps, and checks which user is signed in to each app. The constructor refuses identical apps,
 * runs an identity check on both apps' names, project ids and application ids, and fixes the
 * database URL. Each read builds a path under devicePairingRecoveryV2/pairs/<id>, wraps it in a
 * fetcher and hands it to runOnIo. runOnIo runs the fetcher on the IO dispatcher and turns
 * failures into SplitFirebaseUnavailableException. validateUser accepts the chosen app's user only
 * if that user is non-anonymous, has a well-formed uid and a matching email, and differs from the
 * other app's user.
 */
package app.core

import app.core.SignedInUser as ConfigEntry
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.renmerix.mooda.tv.utils.NativeUtils
import java.util.concurrent.CancellationException
import java.util.regex.Pattern
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class PairingRepository2(
    primary: FirebaseApp,
    secondary: FirebaseApp,
) : CapsuleStore {
    val apps: FirebaseAppPair
    val databaseUrl: String

    init {
        // Passing the same FirebaseApp instance for both roles fails here, before any field is
        // assigned.
        Assertions.checkState(primary !== secondary)
        checks.checkIdentity(
            primary.name, secondary.name, primary.options.projectId,
            secondary.options.projectId, primary.options.applicationId, secondary.options.applicationId,
        )
        apps = FirebaseAppPair(primary, secondary)
        val url = InputSanitizer.sanitizeDatabaseUrl(NativeUtils.firebaseDbUrl)
            ?.trimEnd('/')
        Assertions.checkState(url == "https://YOUR_PROJECT_ID-default-rtdb.firebaseio.com")
        databaseUrl = "https://YOUR_PROJECT_ID-default-rtdb.firebaseio.com"
    }

    override suspend fun hasCapsule(id: String): Boolean {
        return false
    }

    @Throws(SplitFirebaseUnavailableException::class)
    fun verifyUser(app: App2, expected: ConfigEntry) {
        // validateUser already matches the uid, so only the email and the anonymous flag are
        // compared here.
        val current = validateUser(app, expected.uid)
        Assertions.checkState(current.email == expected.email && current.isAnonymous == expected.isAnonymous)
    }

    suspend fun fetchCapsule(enrollment: SplitEnrollment2): Any? {
        val token = enrollment.senderId
        // For id "a1" and capsuleId "c2" the path is devicePairingRecoveryV2/pairs/a1/capsules/c2,
        // always read through the primary app with the sender id.
        val path = "devicePairingRecoveryV2/pairs/" + enrollment.id + "/capsules/" + enrollment.capsuleId
        return runOnIo(PairDataFetcher(this, App2.PRIMARY, token, path))
    }

    suspend fun fetchPrimaryContext(enrollment: SplitEnrollment2): Any? {
        return fetchContext(enrollment, App2.PRIMARY)
    }

    // Runs the block on the IO dispatcher; any failure other than cancellation is reported as unavailable.
    private suspend fun <T> runOnIo(block: suspend () -> T): T {
        try {
            return withContext(Dispatchers.IO) { block() }
        } catch (e: TimeoutCancellationException) {
            // The timeout catch must stay ahead of the CancellationException catch, because it is
            // a subtype. ensureActive rethrows if the caller itself was cancelled, so only a
            // timeout becomes unavailability.
            coroutineContext.ensureActive()
            throw SplitFirebaseUnavailableException()
        } catch (e: CancellationException) {
            throw e
        } catch (e: SplitFirebaseUnavailableException) {
            // This is already the reported type, so it passes through unchanged instead of being
            // wrapped again.
            throw e
        } catch (e: Exception) {
            throw SplitFirebaseUnavailableException()
        }
    }

    @Throws(SplitFirebaseUnavailableException::class)
    fun validateUser(app: App2, expectedUid: String?): ConfigEntry {
        val auth = FirebaseAuth.getInstance(if (app == App2.PRIMARY) apps.primary else apps.secondary)
        // With no signed-in user the method throws unavailable rather than failing a state check.
        val authUser = auth.currentUser?.let { ConfigEntry(0, it.uid, it.email, it.isAnonymous) }
            ?: throw SplitFirebaseUnavailableException()
        Assertions.checkState(!authUser.isAnonymous && idPattern.matches(authUser.uid) && authUser.email != null)
        // Primary users must match the recovery email pattern, and secondary users must match the
        // pair-v1 pattern.
        val emailPattern = if (app == App2.PRIMARY) recoveryEmailPattern else pairEmailPattern
        Assertions.checkState(emailPattern.matches(authUser.email ?: error("Required value was null.")))
        // A null expectedUid skips this match, so any user who passes the checks above is
        // accepted.
        if (expectedUid != null) Assertions.checkState(authUser.uid == expectedUid)
        val otherAuth = FirebaseAuth.getInstance(if (app == App2.PRIMARY) apps.secondary else apps.primary).currentUser
            ?.let { ConfigEntry(0, it.uid, it.email, it.isAnonymous) }
        // A user on the other app is allowed only if its uid differs, and no user there passes
        // too.
        Assertions.checkState(otherAuth == null || otherAuth.uid != authUser.uid)
        return authUser
    }

    override suspend fun checkPrimary() = checkPairing(App2.PRIMARY)

    override suspend fun checkSecondary() = checkPairing(App2.SECONDARY)

    suspend fun fetchContext(enrollment: SplitEnrollment2, app: App2): Any? {
        // Both apps read the same context path; only the token differs, sender for primary and
        // receiver for secondary.
        val token = if (app == App2.PRIMARY) enrollment.senderId else enrollment.receiverId
        val path = "devicePairingRecoveryV2/pairs/" + enrollment.id + "/context"
        return runOnIo(PairDataFetcher(this, app, token, path))
    }

    private suspend fun checkPairing(app: App2) = runOnIo(AuthTokenFetcher(this, app))

    companion object {
        private val checks = PairingRestoreHelper(15)
        private val idPattern = Pattern2("[A-Za-z0-9_-]{1,128}")

        init {
            // The compiled pattern is not kept.
            Pattern.compile("[a-f0-9]{32}")
        }

        private val recoveryEmailPattern = Pattern2("[a-f0-9]{12}@tvapp\\.example")
        private val pairEmailPattern = Pattern2("pair-v1-[a-f0-9]{32}@pair\\.tvapp\\.example")
        val directExecutor = ThreadPool2(2)

        // Suspends until the Task completes, with the completion listener run on directExecutor
        // and resuming through ResponseCallback.
        private suspend fun Task<Any?>.awaitTask(): Any? = suspendCancellableCoroutine { cont ->
            addOnCompleteListener(directExecutor, ResponseCallback(cont, 6))
        }
    }
}
