/*
 * Coroutine body that starts or resumes a pairing operation for one principal UID and returns its
 * PairingOperationState. Holding PairingStore2.lock, it checks the UID against principalPattern.
 * It refuses to go on while the fence preferences hold a pending flag or a pending restore session
 * exists, then reads the journal. With no journal, or one in phase COMMITTED or RESET_COMPLETED,
 * it advances a persisted operation counter and writes a new DISCOVERING journal. Otherwise it
 * resumes the existing journal, but only if it belongs to the same principal. Every failed check
 * throws IllegalStateException.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import android.content.SharedPreferences;

import kotlinx.coroutines.CoroutineScope;

import org.json.JSONObject;

public final class StartOperationJob extends SuspendLambda implements BinaryFunction {
    public final String principalUid;
    public final PairingStore2 store;

    public StartOperationJob(String principalUid, PairingStore2 store, Continuation continuation) {
        // Arity 2 matches invoke's two arguments, the scope and the continuation.
        super(2, continuation);
        this.principalUid = principalUid;
        this.store = store;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new StartOperationJob(this.principalUid, this.store, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Each call runs a fresh copy from create, so one job object can be invoked repeatedly.
        return ((StartOperationJob) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            TvHelpers.throwUnchecked(result);
            PairingOperationState operation;
            // Check, counter update and journal write all happen under one lock, so two starts
            // that take this lock cannot both find an idle journal and each write a new one.
            synchronized (PairingStore2.lock) {
                JSONObject newJournal;
                if (!PairingStore2.principalPattern.matches(this.principalUid)) {
                    throw new IllegalStateException("Check failed.".toString());
                }
                if (this.store.getFencePreferences().getBoolean("pending", false)) {
                    throw new IllegalStateException("Check failed.".toString());
                }
                if (RestoreStore.readPendingSession(this.store.context) != null) {
                    throw new IllegalStateException("Check failed.".toString());
                }
                JSONObject journal = this.store.readJournal();
                // getString throws JSONException when a journal has no phase field.
                if (journal == null || CollectionUtils.asSet(new String[]{"COMMITTED", "RESET_COMPLETED"}).contains(journal.getString("phase"))) {
                    long storedCounter = this.store.getFencePreferences().getLong("operationCounter", 0L);
                    long journalCounter = 0L;
                    if (journal != null) {
                        journalCounter = journal.getLong("nativeOperation");
                    }
                    // Using the larger value keeps numbers rising even when the journal is ahead
                    // of the preferences. For example, stored 4 and journal 6 give a new
                    // nativeOperation of 7, and 7 is saved.
                    long counter = Long.max(storedCounter, journalCounter);
                    // Rejects negative counters and keeps counter + 1 at or below 2^53−1.
                    if (0L <= counter && counter < 9007199254740991L) {
                        SharedPreferences.Editor editor = this.store.getFencePreferences().edit();
                        SharedPreferences.Editor updatedEditor = editor.putLong("operationCounter", counter + 1);
                        // The counter is committed synchronously before the journal is written, so
                        // a failure after this point leaves the number used and the next start
                        // picks a higher one.
                        if (updatedEditor.commit()) {
                            newJournal = new JSONObject();
                            newJournal = newJournal.put("version", 2);
                            newJournal = newJournal.put("operationId", CryptoUtils.randomToken(16));
                            newJournal = newJournal.put("principalUid", this.principalUid);
                            newJournal = newJournal.put("nativeOperation", counter + 1);
                            // fence copies the current revision from the fence preferences,
                            // default 0.
                            newJournal = newJournal.put("fence", this.store.getFencePreferences().getLong("revision", 0L));
                            newJournal = newJournal.put("ticket", 1);
                            newJournal = newJournal.put("phase", "DISCOVERING");
                            JSONObject metadata = new JSONObject();
                            newJournal = newJournal.put("metadata", metadata);
                            Intrinsics.checkNotNull(newJournal);
                            this.store.writeJournal(newJournal);
                            operation = PairingStore2.operationFromJson(newJournal);
                        } else {
                            throw new IllegalStateException("Check failed.".toString());
                        }
                    } else {
                        throw new IllegalStateException("Check failed.".toString());
                    }
                } else {
                    // An unfinished journal for a different principal is refused rather than taken
                    // over.
                    if (Intrinsics.areEqual(journal.getString("principalUid"), this.principalUid)) {
                        operation = PairingStore2.operationFromJson(journal);
                        this.store.loadVerifiedJournal(operation);
                    } else {
                        throw new IllegalStateException("Check failed.".toString());
                    }
                }
            }

            return operation;
        } catch (Throwable thrown) {
            // Checked exceptions such as JSONException reach the caller unchanged, without
            // wrapping.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions such as JSONException without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
