/*
 * Task whose invoke runs one of two checked pairing steps chosen by mode, using five untyped
 * fields that are cast according to mode. Mode 0 creates a source-role entry in the PairingStore
 * only when the device pairing state meets every precondition. Any other mode runs a reset step
 * under PairingStore2.lock: it checks the fence preferences, the completed scope digest and any
 * existing journal, runs a PairingAction, and for a fresh or RESET_COMPLETED journal advances the
 * operation counter and writes a DISCOVERING journal. A failed check throws IllegalStateException,
 * and anything thrown is rethrown unchanged.
 */
package app.core;

import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import android.content.SharedPreferences;
import android.os.Looper;

import com.google.firebase.auth.FirebaseUser;

import java.security.SecureRandom;

import org.json.JSONObject;

public final class ResetSupersessionTask extends Lambda implements Function0 {
    /**
     * 0 selects the pairing-store step; any other value selects the reset step.
     */
    public final int mode;
    /**
     * In mode 0, owner is a PairingStore2, pair a DevicePairingManager, user a FirebaseUser, store
     * a PairingStore and details a StringTriple; in other modes, owner is a PairingManager2, pair
     * and store are SplitResetScope, user is a SplitResetIntent and details a ValueHolder4. A
     * field of the wrong type fails with ClassCastException inside invoke.
     */
    public final Object owner;
    public final Object pair;
    public final Object user;
    public final Object store;
    public final Object details;

    public ResetSupersessionTask(Object object, Object object2, Object object3, Object object4, Object object5, int n) {
        // Arity 0 matches Function0, since invoke takes no arguments.
        super(0);
        this.mode = n;
        this.owner = object;
        this.pair = object2;
        this.user = object3;
        this.store = object4;
        this.details = object5;
    }

    @Override
    public final Object invoke() {
        try {
            switch (this.mode) {
                case 0: {
                    if (!((PairingStore2) this.owner).isUnfinished()) {
                        final DevicePairingManager devicePairingManager = (DevicePairingManager) this.pair;
                        // The user is compared by reference, so it must be the very FirebaseUser
                        // instance the manager holds; every condition must hold, or control falls
                        // through to the throw below.
                        if (!RestoreStore.hasPendingRestore(devicePairingManager.context)
                                && devicePairingManager.getPairingUser() == (FirebaseUser) this.user
                                && !devicePairingManager.isLinked() && devicePairingManager.requestQueue.isBusy()
                                && RestoreStore.readPendingSession(devicePairingManager.context) == null) {
                            final StringTriple stringTriple = (StringTriple) this.details;
                            String first = stringTriple.first;
                            String second = stringTriple.second;
                            String third = stringTriple.third;
                            ((PairingStore) this.store).getOrCreate("source", first, second, third);
                            return Unit.INSTANCE;
                        }
                    }
                    // Reached when the store is unfinished or any pairing precondition fails.
                    throw new IllegalStateException("Check failed.".toString());
                }
                default: {
                    final PairingManager2 partial = (PairingManager2) this.owner;
                    final PairingStore2 pairingStore = partial.config;
                    final SplitResetScope resetRequest = (SplitResetScope) this.pair;
                    final SplitResetIntent expected2 = (SplitResetIntent) this.user;
                    // The fourth split offset acts as the fence revision: it must equal the stored
                    // revision, feeds the scope digest and is written to the journal as fence.
                    final long revision = expected2.splitOffsets[3];
                    final SplitResetScope expected = (SplitResetScope) this.store;
                    // Built before the lock is taken but invoked only after every check passes.
                    final PairingAction action = new PairingAction(partial, expected2, expected, (ValueHolder4) this.details, 7);
                    // Fails with NullPointerException before locking when the manager has no
                    // config.
                    pairingStore.getClass();
                    Object invoke;
                    // The checks, the action and the journal update all run under
                    // PairingStore2.lock, so other holders of that lock see them as one step.
                    synchronized (PairingStore2.lock) {
                        // must not run on the main thread
                        if (ObjectUtils.equal(Looper.myLooper(), Looper.getMainLooper())) {
                            throw new IllegalStateException("Check failed.".toString());
                        }
                        // Rejects when the pending flag is set or the stored revision differs;
                        // e.g. a stored 5 with offset 5 passes, and with offset 6 it throws.
                        if (pairingStore.getFencePreferences().getBoolean("pending", false) || pairingStore.getFencePreferences().getLong("revision", 0L) != revision) {
                            throw new IllegalStateException("Check failed.".toString());
                        }
                        if (!ObjectUtils.equal(pairingStore.getFencePreferences().getString("completed_scope", null), PairingStore2.computeScopeDigest(resetRequest, revision))) {
                            throw new IllegalStateException("Check failed.".toString());
                        }
                        // The request must share the expected scope's key and carry a different
                        // name.
                        if (!ObjectUtils.equal(resetRequest.key, expected.key) || ObjectUtils.equal(resetRequest.name, expected.name)) {
                            throw new IllegalStateException("Check failed.".toString());
                        }
                        SecureRandom random = CryptoUtils.RANDOM;
                        // The operation id is the hash of the expected tag and name cut to 32
                        // characters; a DISCOVERING journal must carry this same id.
                        final String truncate = StringUtils2.truncate(32, CryptoUtils.hash("reset-supersession-v1:" + expected.tag + ":" + expected.name));
                        // Metadata for the expected scope, used both to compare against a
                        // COMMITTED or DISCOVERING journal and as the metadata of any new journal;
                        // namedUid and issuerUid both take the issuerUid value.
                        JSONObject jsonObject = new JSONObject().put("pairId", expected.name).put("role", "source")
                                .put("defaultUid", expected.key).put("namedUid", expected.scope.getValue("issuerUid"))
                                .put("issuerUid", expected.scope.getValue("issuerUid"))
                                .put("receiverUid", expected.scope.getValue("receiverUid"))
                                .put("sessionId", expected.scope.getValue("sessionId")).put("capsuleRevision", 1);
                        final JSONObject journal = pairingStore.readJournal();
                        if (journal != null) {
                            // An existing journal must belong to the same principal; any phase
                            // other than RESET_COMPLETED, COMMITTED or DISCOVERING is rejected
                            // below.
                            if (!ObjectUtils.equal(journal.getString("principalUid"), expected.key)) {
                                throw new IllegalStateException("Check failed.".toString());
                            }
                            if (ObjectUtils.equal(journal.getString("phase"), "RESET_COMPLETED")) {
                                // After a completed reset, runAfterReset is given a callback that
                                // does nothing.
                                pairingStore.runAfterReset(resetRequest, revision, () -> Unit.INSTANCE);
                            } else {
                                if (!kotlin.collections.SetsKt.setOf(new String[]{"COMMITTED", "DISCOVERING"}).contains(journal.getString("phase"))) {
                                    throw new IllegalStateException("Check failed.".toString());
                                }
                                JSONObject metadata = journal.getJSONObject("metadata");
                                AppUtils3.checkNotNull(jsonObject);
                                JsonCompareOptions state = new JsonCompareOptions();
                                state.limit = 512;
                                // A COMMITTED or DISCOVERING journal must hold metadata equal to
                                // the freshly built object, compared with a limit of 512.
                                if (!JsonComparison.deepEquals(state, metadata, jsonObject, 0)) {
                                    throw new IllegalStateException("Check failed.".toString());
                                }
                                if (ObjectUtils.equal(journal.getString("phase"), "DISCOVERING") && !ObjectUtils.equal(journal.getString("operationId"), truncate)) {
                                    throw new IllegalStateException("Check failed.".toString());
                                }
                            }
                        }
                        // The action runs only after every check has passed, and still under the
                        // lock.
                        invoke = action.invoke();
                        // Only a fresh state or a RESET_COMPLETED journal advances the counter;
                        // COMMITTED and DISCOVERING journals stay as they are.
                        if (journal == null || ObjectUtils.equal(journal.getString("phase"), "RESET_COMPLETED")) {
                            // Takes the larger of the stored counter and the journal's
                            // nativeOperation, so the next value exceeds both; e.g. counter 4 and
                            // nativeOperation 7 give 8.
                            long max = Math.max(pairingStore.getFencePreferences().getLong("operationCounter", 0L),
                                    journal != null ? journal.getLong("nativeOperation") : 0L);
                            // Rejects a negative maximum, and keeps the next value within 2^53 −
                            // 1, the largest integer a double holds exactly.
                            if (0L > max || max >= 9007199254740991L) {
                                throw new IllegalStateException("Check failed.".toString());
                            }
                            SharedPreferences.Editor editor = pairingStore.getFencePreferences().edit();
                            long next = max + 1L;
                            // commit writes synchronously and returns false on failure, which
                            // throws before any journal is written.
                            if (!editor.putLong("operationCounter", next).commit()) {
                                throw new IllegalStateException("Check failed.".toString());
                            }
                            // The new journal records the counter value as nativeOperation and the
                            // revision as fence, in phase DISCOVERING, so a later run with the
                            // same inputs passes the DISCOVERING checks above.
                            pairingStore.writeJournal(new JSONObject().put("version", 2).put("operationId", truncate)
                                    .put("principalUid", expected.key).put("nativeOperation", next).put("fence", revision)
                                    .put("ticket", 1).put("phase", "DISCOVERING").put("metadata", jsonObject));
                        }
                    }
                    // Returned after the lock is released; the action's result must be a
                    // SplitResetIntent.
                    return (SplitResetIntent) invoke;
                }
            }
        } catch (Throwable t) {
            // Every Throwable, checked or not, leaves unchanged and unwrapped.
            throw rethrow(t);
        }
    }

    // rethrows checked exceptions without wrapping them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
