/*
 * A continuation that holds the suspended state of the dashboard fragment's section loading: label
 * records where to resume, and the other fields keep values that must survive across suspensions.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import android.content.Context;
import android.view.View;

import java.io.Serializable;
import java.util.List;

public final class CoroutineContinuation extends ContinuationImpl {
    public int label;
    public final DashboardFragment owner;
    public Object result;
    public Context context;

    public DashboardFragment dashboard;
    public List sections;
    public Credentials credentials;
    public View view;
    public Serializable extra;

    public CoroutineContinuation(DashboardFragment fragment, Continuation continuation) {
        super(continuation);
        owner = fragment;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label to mark this call as a resumption, then re-enters
        // loadSections with this same object.
        this.label |= Integer.MIN_VALUE;
        return this.owner.loadSections(null, this);
    }
}
