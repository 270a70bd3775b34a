/*
 * Holds the suspended state of GrantRecordSync.syncGrantRecords and resumes it.
 */
package app.core;

import kotlin.coroutines.Continuation;

import java.util.Iterator;

import org.json.JSONException;

public final class JsonLoadContinuation extends ContinuationBase {
    public ValueFunction continuation;
    public SplitSessionToken first;
    public Iterator iterator;
    public PairingParams request;
    public Object result;
    public SplitSessionToken second;
    public GrantRecord record;
    public int label;

    public JsonLoadContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) throws GrantSyncException, JSONException {
        this.result = obj;
        // The sign bit set on label lets the re-entered call tell a resumption from a fresh one;
        // it receives null arguments and this object, whose fields hold the saved state.
        this.label |= Integer.MIN_VALUE;
        return GrantRecordSync.syncGrantRecords(null, null, null, null, null, this);
    }
}
