/*
 * Continuation state for the suspending BackupWriter.writeBackup. It keeps two holders, the last
 * result and a flag word across suspensions. On resume it calls writeBackup again with null
 * arguments, passing only this continuation.
 */
package app.core;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.Continuation;
public final class BackupContinuation extends ContinuationImpl {
    public ValueHolder4 firstHolder;
    public ValueHolder4 secondHolder;
    public Object result;
    public int flags;

    public BackupContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks this call as a resumption.
        this.flags |= 0x80000000;
        return BackupWriter.writeBackup(null, null, null, null, this);
    }
}
