/*
 * Decides where a device's startup pairing should land, either by returning a BootstrapResult
 * destination or by handing off to PairingSession helpers. run first performs any requested
 * cleanup on the IO dispatcher, which may raise the shared fence flag or end bootstrap early. It
 * then checks the two Firebase apps' signed-in users and the secure store for shortcuts. Otherwise
 * it fetches eligibility and status through PairingBackupClient, re-checking the primary session
 * id after each call, and PairingController's status code picks between enrolling, a saved-bundle
 * recovery check or abandoning.
 */
package app.core

import android.content.Context
import com.google.firebase.auth.FirebaseAuth
import com.renmerix.mooda.tv.utils.NativePairingSplitReset
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.core.Loader as PairingSession

/**
 * run only ever sets fenceState to true; once true, run delegates to verifyPairing right after the
 * primary session check.
 */
class PairingSyncFlow(
    private val host: PairingSession,
    private val fenceState: BooleanHolder,
) {
    /**
     * renewSession is called at most once by run itself, after the start operation for RECOVERY or
     * RESET, and is also handed to enrollPairing.
     */
    suspend fun run(
        renewSession: () -> Unit,
    ): BootstrapResult {
        val freshStore = PairingRestoreHelper.newSecureStore(host.context)
        // IN_PROGRESS raises the fence for the rest of this run, FENCED ends bootstrap requiring
        // re-registration, and any other state continues normally.
        val cleanup = withContext(Dispatchers.IO) {
            PairingCleanup(host.context, host.repository).executeIfRequested()
        }
        if (cleanup == CleanupState.IN_PROGRESS) {
            fenceState.value = true
        } else if (cleanup == CleanupState.FENCED) {
            return BootstrapResult(BootstrapDestination.REREGISTRATION_REQUIRED, false)
        }
        val authRepo = PairingRepository2(host.primaryApp, host.secondaryApp)
        val backup = PairingBackupClient(authRepo)

        val unfinished = freshStore.isUnfinished()
        val secondaryUser = FirebaseAuth.getInstance(host.secondaryApp).currentUser
        // A non-anonymous secondary user whose email matches the pattern goes straight to
        // REGISTER, after trying to finish any committed pair stored for the two uids; this is
        // skipped while the store has unfinished work.
        if (!unfinished && secondaryUser != null && !secondaryUser.isAnonymous) {
            if (secondaryUser.email?.matches(Regex("pair-v1-[a-f0-9]{32}@pair\\.mooda\\.invalid")) == true) {
                val primaryUser = FirebaseAuth.getInstance(host.primaryApp).currentUser
                if (primaryUser != null) {
                    val committed = freshStore.findCommittedPair(primaryUser.uid, secondaryUser.uid)
                    if (committed != null) {
                        // CancellationException is rethrown so coroutine cancellation still
                        // propagates while other failures are ignored.
                        try {
                            PairingStore(host.context, 0).finishCommit(freshStore, committed.first as SplitRecoveryOperation, committed.second as PairingCapsuleBinding)
                        } catch (event: CancellationException) {
                            throw event
                        } catch (e: Exception) {
                            // Finishing an already committed pair is best effort.
                        }
                    }
                }
                return BootstrapResult(BootstrapDestination.REGISTER, false)
            }
        }

        val session = authRepo.checkPrimary()
        // A raised fence takes priority over unfinished enrollment and over every eligibility
        // check below.
        if (fenceState.value) {
            return PairingSession.verifyPairing(host, freshStore, session.sessionId, authRepo, backup)
        }
        if (freshStore.isUnfinished()) {
            return PairingSession.enrollPairing(host, freshStore, session.sessionId, renewSession)
        }
        // A matching user reaches this point only if the store was unfinished at the first read
        // but no longer is, so REGISTER is returned without the commit step.
        if (secondaryUser != null && !secondaryUser.isAnonymous) {
            if (secondaryUser.email?.matches(Regex("pair-v1-[a-f0-9]{32}@pair\\.mooda\\.invalid")) == true) {
                return BootstrapResult(BootstrapDestination.REGISTER, false)
            }
        }

        // The same random token is used for the eligibility request, the status request and the
        // operation.
        val requester = CryptoUtils.randomToken(16)
        val eligibilityMessage = backup.runGuarded(EligibilityFetch(requester, backup))
        // The session must not have changed while the request was running.
        if (authRepo.checkPrimary().sessionId != session.sessionId) {
            throw IllegalStateException("Check failed.")
        }
        if (eligibilityMessage.primaryValue == "NOT_SELECTED") {
            return BootstrapResult(BootstrapDestination.LOBBY, false)
        }
        val automat = eligibilityMessage.ruleTag == "LEGACY_DEFAULT_AUTOMATIC"
        if (!automat) {
            return PairingSession.abandonPairing(host, freshStore, session.sessionId)
        }

        // For RECOVERY or RESET, an operation is started on IO for this session and the session is
        // renewed before status is fetched.
        val assessment = eligibilityMessage.reason in setOf("RECOVERY", "RESET")
        if (assessment) {
            withContext(Dispatchers.IO, StartOperationJob(session.sessionId, freshStore, null) as suspend CoroutineScope.() -> Any?)
            renewSession()
        }

        val discovery = backup.fetchStatus(requester)
        if (authRepo.checkPrimary().sessionId != session.sessionId) {
            throw IllegalStateException("Check failed.")
        }
        val operation = SplitRecoveryOperation(requester, 1L, 0L, 1L)

        val decision = PairingController(1).discover(operation, session.sessionId, discovery)

        // Code 0 enrolls, code 1 runs the recovery check, and every other code abandons pairing.
        when (decision.sessionId.statusCode()) {
            0 -> {
                return PairingSession.enrollPairing(host, freshStore, session.sessionId, renewSession)
            }
            1 -> {
                val fencePrefs = host.context.getSharedPreferences("pairing_split_fence_v2", Context.MODE_PRIVATE)
                val bundle = a.PairingStore(host.context).load()
                // Recovery needs a saved bundle, no pending fence, a bundle name equal to the
                // session id, native acceptance of its split offsets at the stored revision (0 if
                // absent), and an enabled "source" split with the bundle's key whose value equals
                // its path. For example, if all of these hold except that no split is labelled
                // source, the result is false, which gives CODE_ENTRY for ENROLLMENT and abandons
                // pairing otherwise.
                val pairingResetRecoveryEligible = if (bundle == null || fencePrefs.getBoolean("pending", false)) {
                    false
                } else {
                    val rev = fencePrefs.getLong("revision", 0L)
                    bundle.name == session.sessionId &&
                        NativePairingSplitReset.canRepair(bundle.splitOffsets, rev, 1L) &&
                        discovery.splits.any { split ->
                            split.key == bundle.key && split.label == "source" && split.config?.enabled == true && split.config.value == bundle.path
                        }
                }
                return if (pairingResetRecoveryEligible) {
                    BootstrapResult(BootstrapDestination.PAIRED_HOME, false)
                } else if (eligibilityMessage.reason == "ENROLLMENT") {
                    BootstrapResult(BootstrapDestination.CODE_ENTRY, false)
                } else {
                    PairingSession.abandonPairing(host, freshStore, session.sessionId)
                }
            }
            else -> {
                return PairingSession.abandonPairing(host, freshStore, session.sessionId)
            }
        }
    }
}
