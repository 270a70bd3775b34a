package app.core;

/**
 * While observers are being notified, currentState holds the lower of the old and target states.
 * Afterwards it holds the target state.
 */
public final class MinTrackingDispatcher {
    public LifecycleState currentState;
    public ResultListener2 dispatcher;

    public final void dispatch(final ActivityLifecycleOwner activityLifecycleOwner, final LifecycleEvent lifecycleEvent) {
        final LifecycleState targetState = lifecycleEvent.getTargetState();
        final LifecycleState currentState = this.currentState;
        // For example, going from RESUMED to STARTED shows STARTED during dispatch.
        this.currentState = targetState.compareTo(currentState) < 0 ? targetState : currentState;
        this.dispatcher.onResult(activityLifecycleOwner, lifecycleEvent);
        this.currentState = targetState;
    }
}
