/*
 * Coroutine body that stores a new state vector and command vector for one split pairing
 * operation, then reloads that pairing. Under PairingSplitStore.lock it checks several things. The
 * state must have 16 words and the command 12, each in [0, 2^53). State word 5 must equal the
 * store's next revision. The enrollment file must still hold the same operationId and the
 * operation's current state. Only then does it write the updated JSON through writeAtomically and
 * return the loaded pairing; any failed check throws IllegalStateException.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlinx.coroutines.CoroutineScope;

import org.json.JSONException;
import org.json.JSONObject;

public final class PersistStateCoroutine extends SuspendLambda implements BinaryFunction {
    public final long[] commandWords;
    public final SplitOperation request;
    public final PairingSplitStore store;
    public final long[] stateWords;

    /**
     * The arrays are kept by reference and validated only when the body runs, so their contents at
     * that moment are what get checked and written.
     */
    public PersistStateCoroutine(long[] jArr, long[] jArr2, PairingSplitStore pairingSplitStore, SplitOperation splitOperation, Continuation f9Var) {
        super(2, f9Var);
        this.stateWords = jArr;
        this.commandWords = jArr2;
        this.store = pairingSplitStore;
        this.request = splitOperation;
    }

    @Override
    public final Continuation create(Object obj, Continuation f9Var) {
        // Each new continuation gets a fresh instance with the same captured arrays, store and
        // operation.
        return new PersistStateCoroutine(this.stateWords, this.commandWords, this.store, this.request, f9Var);
    }

    @Override // app.core.BinaryFunction
    public final Object invoke(Object obj, Object obj2) {
        return ((PersistStateCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        TvHelpers.throwUnchecked(obj);
        long[] jArr = this.stateWords;
        long[] jArr2 = this.commandWords;
        PairingSplitStore pairingSplitStore = this.store;
        SplitOperation operation = this.request;
        try {
            // Holding the class-wide lock makes the revision check, the file read and the write
            // one step with respect to any other code that takes the same lock.
            synchronized (PairingSplitStore.lock) {
                boolean z = false;
                // Lengths must be exactly 16 state words and 12 command words; anything else
                // throws immediately.
                if (jArr.length == 16 && jArr2.length == 12) {
                    int length = jArr.length;
                    int i = 0;
                    while (true) {
                        // Reaching the end of the state array means every state word passed the
                        // range check, and only then are the command words checked.
                        if (i >= length) {
                            int length2 = jArr2.length;
                            for (int i2 = 0; i2 < length2; i2++) {
                                // every word has to fit into 53 bits
                                if (0 > jArr2[i2] || jArr2[i2] >= 9007199254740992L) {
                                    throw new IllegalStateException("Check failed.".toString());
                                }
                            }
                            // State word 5 must equal the revision the store would issue next. For
                            // example, if nextRevision() returns 7, only a state whose word 5 is 7
                            // is accepted.
                            if (jArr[5] == pairingSplitStore.nextRevision()) {
                                // Reads the enrollment file for this split type (second argument
                                // false) and parses it as a JSON object; getString below throws
                                // JSONException if a key is missing.
                                JSONObject jSONObject = (JSONObject) JsonParser2.parse(PairingSplitStore.readText(pairingSplitStore.enrollmentFile(operation.split.splitType, false)));
                                // The on-disk state is compared with the operation's current state
                                // joined into a string, so the file must not have changed since
                                // the operation was captured.
                                if (Intrinsics.areEqual(jSONObject.getString("operationId"), operation.operationId) && Intrinsics.areEqual(jSONObject.getString("state"), ArrayIndexFinder.join(operation.state, null, null, 62))) {
                                    z = true;
                                }
                                if (z) {
                                    // Replaces state and command in the same JSON object, which
                                    // keeps operationId and any other keys. Both arrays are
                                    // formatted with the same join call used in the check above.
                                    PairingSplitStore.writeAtomically(pairingSplitStore, pairingSplitStore.enrollmentFile(operation.split.splitType, false), jSONObject.put("state", ArrayIndexFinder.join(jArr, null, null, 62)).put("command", ArrayIndexFinder.join(jArr2, null, null, 62)).toString());
                                    // Returns the pairing reloaded from the store by split type
                                    // and index, so the caller gets what was just written.
                                    return PairingSplitStore.loadSplitPairing(pairingSplitStore, operation.split.splitType, operation.split.index);
                                }
                                throw new IllegalStateException("Check failed.".toString());
                            }
                            throw new IllegalStateException("Check failed.".toString());
                        } else if (0 <= jArr[i] && jArr[i] < 9007199254740992L) {
                            i++;
                        } else {
                            throw new IllegalStateException("Check failed.".toString());
                        }
                    }
                } else {
                    throw new IllegalStateException("Check failed.".toString());
                }
            }
        } catch (JSONException e) {
            // A JSONException from reading or parsing the file is rethrown unchecked.
            throw sneakyThrow(e);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
