/*
 * Provides fields for a suspended DashboardFragment.loadDashboard call and resumes that method
 * with itself.
 */
package app.core;

import kotlin.coroutines.Continuation;
import android.content.Context;
import android.view.View;

public final class PlaybackContinuation extends ContinuationBase {
    public Object tag;
    public Object result;
    public int labelBits;
    public DashboardFragment owner;
    public View view;
    public ApiService repository;
    public Context context;
    public ValueHolder4 first;
    public Credentials model;
    public MediaKey session;
    public CodedOutput job;
    public ValueHolder4 second;
    public ValueHolder4 third;
    public final DashboardFragment owner2;
    public int step;

    public PlaybackContinuation(DashboardFragment dashboardFragment, Continuation continuation2) {
        super(continuation2);
        this.owner2 = dashboardFragment;
    }
    @Override public final Object invokeSuspend(Object obj) {
        // The resumed value is stored and the top bit of labelBits is set before the call, so
        // loadDashboard receives this same object with result already filled in.
        this.result = obj; this.labelBits |= Integer.MIN_VALUE;
        return DashboardFragment.loadDashboard(this.owner2, this);
    }
}
