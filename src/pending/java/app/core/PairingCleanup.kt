/*
 * Decides whether a stored device pairing can be reset, and carries out the reset if so. cleanup
 * loads the saved record and checks its counters. Under a shared lock it compares the record's
 * expected revision with the journal's fence revision. It then checks the signed-in user and the
 * device identity through validationStep. Only then does it journal a reset start, run a preflight
 * check on the IO dispatcher and journal the completion. Most failures become PENDING, while
 * coroutine cancellation is rethrown.
 */
package app.core

import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException
import java.util.regex.Pattern

internal class PairingCleanup(
    private val context: Context,
    private val manager: DevicePairingManager
) {
    /**
     * Each gate returns early. A load failure gives PENDING, and a missing record or binding gives
     * NOT_APPLICABLE. Only a CURRENT journal verdict followed by a PRESENT validation reaches the
     * steps that write to the journal.
     */
    suspend fun cleanup(): CleanupState {
        val store = PairingStore(context)
        val record: PairingRecord2 = try {
            store.load()
        } catch (_: Exception) {
            return CleanupState.PENDING
        } ?: return CleanupState.NOT_APPLICABLE
        val local = record.binding ?: return CleanupState.NOT_APPLICABLE
        // Only a record whose second counter is 8 or 13 goes on; any other value leaves the
        // cleanup pending.
        if (record.counters[1] !in listOf(8L, 13L)) return CleanupState.PENDING
        val scope = SplitResetScope(record.pairId, record.deviceId, record.principalUid, record.context)
        val journal = PairingRestoreHelper.newSecureStore(context)
        val expectedVersion = record.counters[3]
        // Reading the journal and choosing the verdict happen inside a block synchronized on
        // PairingStore2.lock, so this work is serialized with other code that holds the same lock.
        val authorityThread = synchronized(PairingStore2.lock) {
            try {
                val version = journal.getFencePreferences().getLong("revision", 0L)
                // Revisions must stay within the range exactly representable as a double.
                check(
                    version >= 0L && version < 9007199254740992L
                )
                val journalRecord = journal.readJournal()
                when {
                    // Example: with expectedVersion 5, a journal revision of 6 gives NEWER and so
                    // NOT_APPLICABLE, while a revision of 4 gives UNCERTAIN and so PENDING.
                    version > expectedVersion -> CacheValidity.NEWER
                    // When the revisions are equal but the pending flag is set, the verdict is
                    // UNCERTAIN. When they are equal and not pending, runAfterReset with inspect
                    // produces the verdict if there is no journal entry, or if the entry has the
                    // same principal and phase RESET_COMPLETED. A different principal or phase
                    // counts as NEWER.
                    version == expectedVersion &&
                        !journal.getFencePreferences().getBoolean("pending", false) ->
                        when {
                            journalRecord == null -> journal.runAfterReset(
                                scope,
                                expectedVersion,
                                PlaybackConstants.inspect
                            )
                            journalRecord.getString("principalUid") != record.principalUid ||
                                journalRecord.getString("phase") != "RESET_COMPLETED" ->
                                CacheValidity.NEWER
                            else -> journal.runAfterReset(
                                scope,
                                expectedVersion,
                                PlaybackConstants.inspect
                            )
                        }
                    else -> CacheValidity.UNCERTAIN
                }
            } catch (_: Exception) {
                // Any exception here, including a failed range check, is treated as UNCERTAIN.
                CacheValidity.UNCERTAIN
            }
        }
        when (authorityThread) {
            CacheValidity.NEWER -> return CleanupState.NOT_APPLICABLE
            CacheValidity.UNCERTAIN -> return CleanupState.PENDING
            CacheValidity.CURRENT -> Unit
        }
        when (
            validationStep(scope, local)
        ) {
            ValidationStep.ABSENT -> return CleanupState.NOT_APPLICABLE
            ValidationStep.PENDING -> return CleanupState.PENDING
            ValidationStep.PRESENT -> Unit
        }
        // The reset start is journaled before the preflight, and the completion only after the
        // preflight returns true. The same scope and expectedVersion are used for both.
        try {
            journal.runAfterReset(scope, expectedVersion, ResetCompletion(store, record, expectedVersion, PlaybackConstants.resetStarted))
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            return CleanupState.PENDING
        }
        val preflight = try {
            val safeMutation = SuspendUploadLambda(journal, scope, expectedVersion, store, record, null)
            val guard = ResetGuardFunction(journal, scope, expectedVersion, store, record)
            // The preflight runs PairingStateCheck on Dispatchers.IO with the mutation and guard
            // objects built above. A false result or any other exception keeps the state PENDING.
            withContext(Dispatchers.IO, PairingStateCheck(manager, safeMutation, scope, local, guard, null))
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            return CleanupState.PENDING
        }
        if (!preflight) return CleanupState.PENDING
        return try {
            journal.runAfterReset(scope, expectedVersion, ResetCompletion(store, record, expectedVersion, PlaybackConstants.resetCompleted))
            CleanupState.CLEANED
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            CleanupState.PENDING
        }
    }

    /**
     * A busy request queue gives PENDING right away. PRESENT is returned only when the manager is
     * unlocked and has no current context, and then only in one of two cases: no user is signed in
     * and the identity is the alternate one, or the user is non-anonymous and matches both
     * issuerUid and the binding's userDigest.
     */
    private fun validationStep(scope: SplitResetScope, local: LocalBinding): ValidationStep {
        if (manager.requestQueue.isBusy()) return ValidationStep.PENDING
        try {
            val user = currentFirebaseUser()
            val expectedDigest = local.userDigest
            // A dedicated pairing account that belongs to another issuer means the pairing is gone.
            if (user != null && !user.isAnonymous) {
                val email = user.email
                // A non-anonymous user with a pairing-pattern email gives ABSENT if either the uid
                // differs from issuerUid or the user's digest differs from the binding's
                // userDigest.
                if (email != null &&
                    Pattern.compile("pair-v1-[a-f0-9]{32}@pair\\.device\\.example").matcher(email).matches() &&
                    (user.uid != scope.context["issuerUid"] ||
                        DevicePairingManager.digestOf(user) != expectedDigest)
                ) {
                    return ValidationStep.ABSENT
                }
            }
            val identity = manager.currentIdentity(false)
            // The manager's identity must equal either the binding's identity or its alternate;
            // otherwise the outcome is still undetermined.
            if (identity != local.identity && identity != local.alternateIdentity) {
                return ValidationStep.PENDING
            }
            if (!manager.isLocked() && ContextRegistry.get(manager.context).current == null) {
                if (user == null && identity == local.alternateIdentity) return ValidationStep.PRESENT
                if (user != null && !user.isAnonymous &&
                    user.uid == scope.context["issuerUid"] &&
                    DevicePairingManager.digestOf(user) == expectedDigest
                ) {
                    return ValidationStep.PRESENT
                }
            }
        } catch (_: Exception) {
        }
        return ValidationStep.PENDING
    }

    private fun currentFirebaseUser(): FirebaseUser? {
        // Uses the manager's app if one is set. Otherwise it takes the one registered app with the
        // fixed name; singleOrNull gives null when there are none or several, and the method then
        // returns null without calling FirebaseAuth.
        val app = manager.firebaseApp
            ?: FirebaseApp.getApps(manager.context).singleOrNull { it.name == "mooda-device-pairing-v1" }
            ?: return null
        return FirebaseAuth.getInstance(app).currentUser
    }
}
