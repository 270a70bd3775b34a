/*
 * Forwards a lifecycle event to a listener. While the listener runs, currentState holds the lower
 * of the old state and the event's target, and afterwards it holds the target.
 */
package app.core;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

public final class MinTrackingDispatcher {
    public Lifecycle.State currentState;
    public ResultListener2 dispatcher;

    public final void dispatch(final LifecycleOwner activityLifecycleOwner, final Lifecycle.Event lifecycleEvent) {
        final Lifecycle.State targetState = lifecycleEvent.getTargetState();
        final Lifecycle.State currentState = this.currentState;
        // For example, ON_PAUSE from RESUMED shows STARTED during dispatch, while ON_START from
        // CREATED keeps CREATED until onResult returns. currentState must be set before the first
        // call, because compareTo(null) throws.
        this.currentState = targetState.compareTo(currentState) < 0 ? targetState : currentState;
        this.dispatcher.onResult(activityLifecycleOwner, lifecycleEvent);
        this.currentState = targetState;
    }
}
