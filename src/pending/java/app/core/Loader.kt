package app.core

import android.content.Context
import com.google.firebase.FirebaseApp
import com.renmerix.mooda.tv.utils.NativePairingSplitEnrollment
import com.renmerix.mooda.tv.utils.NativePairingSplitReset
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject
import app.core.PairingStore2 as LoadingIndicator

/** What the startup gate hands the pairing bootstrap: renews the startup session (StartupGateRunner's value). */
typealias StartupTask = () -> Any?

/** The pairing bootstrap session of the start (PairingSyncFlow's host). */
class Loader(
    val context: Context,
    val primaryApp: FirebaseApp,
    val secondaryApp: FirebaseApp,
    val repository: DevicePairingManager
) {

    /** Runs the pairing bootstrap one at a time; [task] renews the session when a pairing is resolved. */
    suspend fun guardedFetch(task: StartupTask): BootstrapResult =
        mutex.withLock { PairingSyncFlow(this, BooleanHolder()).run { task() } }

    companion object {
        val mutex = Mutex()

        @JvmStatic
        suspend fun verifyPairing(owner: Loader, loader: LoadingIndicator, sessionId: String, pairingRepo: PairingRepository2, backupClient: PairingBackupClient): BootstrapResult {
            val r = a.PairingStore(owner.context).load()
            if (r == null) {
                return BootstrapResult(5, false)
            }
            // A stored record is resumed only when it has reset info and was saved for this same
            // sessionId. Otherwise the caller gets a rejection.
            if (r.resetInfo != null && r.name == sessionId) {
                val resetScope = SplitResetScope(r.key, r.path, r.name, r.source)
                observeProgress(loader, resetScope, r, owner)
                val eligibility = backupClient.runGuarded(EligibilityFetch(CryptoUtils.randomToken(16), backupClient)) as SplitEligibility
                if (eligibility.primaryValue != "SELECTED" || eligibility.ruleTag != "LEGACY_DEFAULT_AUTOMATIC") {
                    return BootstrapResult(5, false)
                }
                val discovery = backupClient.fetchStatus(CryptoUtils.randomToken(16)) as SplitDiscovery
                observeProgress(loader, resetScope, r, owner)
                // Exactly one source entry for this key must exist.
                val entry = discovery.splits.singleOrNull { it.key == r.key && it.label == "source" }
                if (entry == null) {
                    return BootstrapResult(5, false)
                }
                val binding = entry.config
                // The source entry must have the automatic policy and a present binding whose
                // value equals the stored path. This ties the discovery entry to this reset
                // record.
                if (entry.source != "LEGACY_DEFAULT_AUTOMATIC" || binding == null || !binding.valid || binding.pairing as String? != r.path) {
                    return BootstrapResult(5, false)
                }
                val transferClient = SplitTransferClient(owner.context, owner.primaryApp)
                val relay = ProgressRelay(loader, resetScope, r, owner)
                val resetResult = withContext(Dispatchers.IO, SourceResetTask(r.path, relay, transferClient, r.key))
                if (!resetResult.isComplete() || resetResult.name != sessionId) {
                    return BootstrapResult(5, false)
                }
                val expected = JSONObject(r.source.fields)
                val actual = JSONObject(resetResult.source.json)
                val options = JsonCompareOptions()
                // This caps nesting depth for the comparison. The source after the reset must
                // deep-equal the stored source, starting at depth 0.
                options.limit = 512
                if (!JsonComparison.deepEquals(options, expected, actual, 0)) {
                    return BootstrapResult(5, false)
                }
                // A session mismatch here throws instead of returning a rejection code, unlike
                // every check above it.
                val l = pairingRepo.checkPrimary()
                if (l.sessionId != sessionId) {
                    throw IllegalStateException("Check failed.")
                }
                val bundle = PairingSession2().verify(r.key, ProofKind.Completion, l)
                observeProgress(loader, resetScope, r, owner)
                val payloads = bundle.payload as? JSONObject ?: return BootstrapResult(5, false)
                val completedAt = payloads.opt("completedAt")
                // version must be a Long equal to 1, because an Int 1 is not equal to 1L.
                // completedAt may be an Int or a Long but must be above zero, so a value of 0
                // rejects.
                if (!bundle.fresh || bundle.sequence != 1 || JsonValues.keySet(payloads) != setOf("version", "operationId", "completedAt") || payloads.opt("version") != 1L || payloads.opt("operationId") != r.path || (completedAt !is Long && completedAt !is Int) || ((completedAt as Number).toLong() <= 0L)
                ) {
                    return BootstrapResult(5, false)
                }
                val offsets = r.splitOffsets
                // All ten slots are 1 except the second, which holds offsets[3]. offsets must have
                // at least four values or indexing throws.
                val proof = longArrayOf(1L, offsets[3], 1L, 1L, 1L, 1L, 1L, 1L, 1L, 1L)
                val bl = NativePairingSplitReset.admitCompletedSource(offsets, proof)
                observeProgress(loader, resetScope, r, owner)
                return BootstrapResult(if (bl) 3 else 5, bl)
            }
            return BootstrapResult(5, false)
        }

        @JvmStatic
        suspend fun enrollPairing(owner: Loader, pairingIntent: LoadingIndicator, operationId: String, onSessionLoaded: () -> Unit): BootstrapResult {
            val session = try {
                withContext(Dispatchers.IO, SessionLoadTask(operationId, pairingIntent))
            } catch (e: Exception) {
                // A failure to load the session becomes a rejection instead of an exception.
                return BootstrapResult(5, false)
            }
            // Runs only after the session has loaded.
            onSessionLoaded.invoke()
            val pairingRepo = PairingRepository2(owner.primaryApp, owner.secondaryApp)
            val client2 = PairingBackupClient(pairingRepo)
            // The pairing check runs here and again after the status fetch. A session change in
            // between throws.
            val pairingCheck = pairingRepo.checkPrimary()
            if (pairingCheck.sessionId != operationId) {
                throw IllegalStateException("Check failed.")
            } else {
                val addon = client2.runGuarded(EligibilityFetch(session.requestId, client2)) as SplitEligibility
                if (addon.primaryValue != "SELECTED" || addon.ruleTag != "LEGACY_DEFAULT_AUTOMATIC") {
                    return BootstrapResult(5, false)
                } else {
                    val composition = client2.fetchStatus(session.requestId) as SplitDiscovery
                    val meetings = pairingRepo.checkPrimary()
                    if (meetings.sessionId != operationId) {
                        throw IllegalStateException("Check failed.")
                    }
                    pairingIntent.applySession(session)
                    val target = SplitPlanner(1).plan(session, operationId, composition).target
                    if (target == null) {
                        return BootstrapResult(5, false)
                    }
                    val source = target.source
                    // Exactly one entry matching the planned source must exist.
                    val entry = composition.splits.singleOrNull { it.key == source.key && it.label == source.role }
                    if (entry == null) {
                        return BootstrapResult(5, false)
                    }
                    val policy = entry.source
                    // Any other policy maps to 0 and goes to the native check instead of being
                    // rejected here.
                    val policyCode = if (policy == "LEGACY_DEFAULT_AUTOMATIC") 1L else if (policy == "NAMED_SOURCE_REQUIRED") 2L else 0L
                    // The native check answers 4 when enrollment without a code is allowed.
                    if (NativePairingSplitEnrollment.admitCodeFree(longArrayOf(1L, policyCode, target.mode, if (source.role == "source") 1L else 2L,
                            1L, 1L, if (source.name == operationId) 1L else 0L, 0L, 0L, 0L, if (entry.config != null) 1L else 0L, 1L)) != 4) {
                        return BootstrapResult(5, false)
                    }
                    val configurator = SplitConfigurator(owner.context, owner.primaryApp, owner.secondaryApp, SplitPlanner(1), pairingIntent, IndicatorBridge(owner.repository, pairingIntent))
                    val outcome = withContext(Dispatchers.IO, ConfigureTask(configurator, session))
                    if (outcome !is ConfigureSuccess) {
                        return BootstrapResult(5, false)
                    }
                    val configured = outcome.source
                    // Saving the snapshot is best effort; only cancellation is passed on.
                    try {
                        PairingSnapshotWriter(owner.context, 0).persist(pairingIntent, session, configured)
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                    }
                    // A successful enrollment still reports false as the second field. Only
                    // verifyPairing can return true.
                    return BootstrapResult(4, false)
                }
            }
        }

        @JvmStatic
        suspend fun abandonPairing(owner: Loader, pairingIntent: LoadingIndicator, operationId: String): BootstrapResult {
            // Unlike enrollPairing, a load failure propagates here. When the load succeeds, the
            // result is always BootstrapResult(5, false).
            withContext(Dispatchers.IO, SessionLoadTask(operationId, pairingIntent))
            return BootstrapResult(5, false)
        }

        @JvmStatic
        fun observeProgress(indicator: LoadingIndicator, resetScope: SplitResetScope, record: PairingResetRecord, owner: Loader) {
            // The fourth split offset is reported here and is also placed in the completion proof.
            indicator.trackProgress(resetScope, record.splitOffsets[3], ResetCallback(14, owner, record))
        }
    }
}
