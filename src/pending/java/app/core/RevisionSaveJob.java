/*
 * Coroutine body of arity one that, when run, calls PairingManager2.dispatchResult with the
 * preferences, store, writer, next revision and session fence captured at construction. create
 * copies those captured values into a new instance bound to the given continuation, and invoke
 * runs that copy at once with Unit.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.Unit;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import android.content.SharedPreferences;

public final class RevisionSaveJob extends SuspendLambda implements ValueFunction {

    public final SharedPreferences prefs;
    public final PairingManager2 store;
    public final ValueHolder4 writer;

    public final long $nextRevision;
    public final SplitBackupSessionFence $session;

    public RevisionSaveJob(SharedPreferences prefs, PairingManager2 store, ValueHolder4 writer, long j, SplitBackupSessionFence splitBackupSessionFence, Continuation continuation) {
        // Arity 1 matches invoke, whose single argument is the continuation.
        super(1, continuation);
        $nextRevision = j;
        $session = splitBackupSessionFence;

        this.prefs = prefs;
        this.store = store;
        this.writer = writer;
    }

    @Override
    public final Continuation create(Continuation continuation) {
        return new RevisionSaveJob(prefs, store, writer, $nextRevision, $session, continuation);
    }

    @Override
    public final Object invoke(Object obj) {
        return ((RevisionSaveJob) create((Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // The resume value goes to TvHelpers.throwUnchecked before any work is done.
        TvHelpers.throwUnchecked(result);
        // There is no suspension point, so one call finishes the job and returns Unit.
        PairingManager2.dispatchResult(prefs, store, writer, $nextRevision, $session);
        return Unit.INSTANCE;
    }
}
