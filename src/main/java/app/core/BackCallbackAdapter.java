/*
 * Bridges the platform back-animation callback to four callbacks given at construction. Start and
 * progress events go to ValueFunction callbacks, while invoke and cancel go to Function0 callbacks
 * that take no argument.
 */
package app.core;

import kotlin.jvm.functions.Function0;

import android.window.BackEvent;
import android.window.OnBackAnimationCallback;

/**
 * Forwards OnBackAnimationCallback events (API 34 predictive back) to function objects. Start and
 * progress events get a new BackEventCompat on each call.
 */
public final class BackCallbackAdapter implements OnBackAnimationCallback {
    public final Function0 onCancelledCallback;
    public final Function0 onInvokedCallback;
    public final ValueFunction onProgressedCallback;
    public final ValueFunction onStartedCallback;

    /**
     * Arguments come in the order started, progressed, invoked, cancelled. None is null-checked,
     * so a null callback fails only when its event arrives.
     */
    public BackCallbackAdapter(ValueFunction valueFunction, ValueFunction valueFunction2, Function0 function0, Function0 function02) {
        this.onStartedCallback = valueFunction;
        this.onProgressedCallback = valueFunction2;
        this.onInvokedCallback = function0;
        this.onCancelledCallback = function02;
    }

    public final void onBackCancelled() {
        this.onCancelledCallback.invoke();
    }

    public final void onBackInvoked() {
        this.onInvokedCallback.invoke();
    }

    public final void onBackProgressed(BackEvent backEvent) {
        this.onProgressedCallback.invoke(new BackEventCompat(backEvent));
    }

    public final void onBackStarted(BackEvent backEvent) {
        this.onStartedCallback.invoke(new BackEventCompat(backEvent));
    }
}
