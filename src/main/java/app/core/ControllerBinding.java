/*
 * Ties a listener to a Lifecycle. The constructor registers the listener as an observer at once,
 * so it receives lifecycle events from creation on.
 */
package app.core;

import androidx.lifecycle.Lifecycle;

public final class ControllerBinding {
    public final Lifecycle controller;
    /**
     * Reassigning this field later does not change which observer is registered.
     */
    public ResultListener2 callbacks;

    public ControllerBinding(Lifecycle lifecycle, ResultListener2 listener) {
        this.controller = lifecycle;
        this.callbacks = listener;
        lifecycle.addObserver(listener);
    }
}
