/*
 * Shared singleton that packages four back-gesture handlers (started, progressed, invoked,
 * cancelled) into one platform OnBackInvokedCallback through BackCallbackAdapter.
 */
package app.core;

import kotlin.jvm.functions.Function0;

import android.window.OnBackInvokedCallback;

public final class BackCallbackFactory {
    public static final BackCallbackFactory INSTANCE = new BackCallbackFactory();

    /**
     * Each call returns a new adapter; nothing is cached between calls.
     */
    public final OnBackInvokedCallback createBackCallback(ValueFunction onStarted, ValueFunction onProgressed, Function0 onInvoked, Function0 onCancelled) {
        return new BackCallbackAdapter(onStarted, onProgressed, onInvoked, onCancelled);
    }
}
