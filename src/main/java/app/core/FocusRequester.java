/*
 * Moves remote or keyboard focus to a target view from a posted runnable, only on television-type
 * devices unless postFocus is called with highPriority. Each new request or cancel increments
 * pendingToken, and the runnables are built with the token value current when they were posted, so
 * tryFocus reports success only for the latest request. An attach listener follows the anchor
 * view's attach state, and a global focus change listener stays registered on the view tree while
 * attached. Once detach runs, detached stays true in this class, so later attach and post calls
 * return early.
 */
package app.core;

import kotlin.ranges.RangesKt;
import kotlin.jvm.functions.Function0;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.IdentityHashMap;

public final class FocusRequester {
    public final View view;
    public final FocusChangeDispatcher focusListener;
    /**
     * Kept so the listener is removed from the same observer it was added to; null while not
     * registered.
     */
    public ViewTreeObserver observer;
    public final AttachStateListener attachListener;
    /**
     * Generation counter: a saved copy that no longer equals this field marks its request as
     * superseded.
     */
    public long pendingToken;
    public Runnable pendingRunnable;
    public boolean detached;
    /**
     * Whatever view held focus in the whole window when the latest request was posted; cleared on
     * cancel.
     */
    public View lastFocused;
    /**
     * True only while tryFocus is inside its focus call.
     */
    public boolean requestingFocus;

    public FocusRequester(View view) {
        this.view = view;
        this.focusListener = new FocusChangeDispatcher(this, 3);
        this.attachListener = new AttachStateListener(this, 7);
        view.addOnAttachStateChangeListener(this.attachListener);
        // An already attached view gets no attach callback for its current attachment, so
        // registration happens here.
        if (view.isAttachedToWindow()) attach();
    }

    public final void attach() {
        // Clearing first keeps the listener from being registered twice when attach runs again.
        removeFocusListener();
        if (detached) return;
        
        ViewTreeObserver obs = view.getViewTreeObserver();
        // A dead observer cannot take listeners, so registration is skipped and observer stays
        // null.
        if (obs != null && obs.isAlive()) {
            observer = obs;
            obs.addOnGlobalFocusChangeListener(focusListener);
        }
    }

    public final void detach() {
        if (detached) return;
        detached = true;
        cancelPending();
        removeFocusListener();
        view.removeOnAttachStateChangeListener(attachListener);
    }

    public final void removeFocusListener() {
        if (observer != null && observer.isAlive()) {
            observer.removeOnGlobalFocusChangeListener(focusListener);
        }
        observer = null;
    }

    public final void cancelPending() {
        // Bumping the token invalidates a runnable even when removeCallbacks cannot reach it, such
        // as one already running.
        pendingToken++;
        if (pendingRunnable != null) view.removeCallbacks(pendingRunnable);
        pendingRunnable = null;
        lastFocused = null;
    }

    public final void postFocusRequest(Function0 target, Function0 fallback, Function0 skip, ValueFunction onResult, int maxAttempts) {
        cancelPending();
        if (detached) return;

        Context context = view.getContext();
        // The television check runs once and is cached in AppHelper; the uiMode type or any of the
        // three system features is enough.
        Boolean cached = AppHelper.cachedIsTelevision;
        boolean isTelevision;
        if (cached != null) {
            isTelevision = cached;
        } else {
            PackageManager packageManager = context.getPackageManager();
            // uiMode type 4 is UI_MODE_TYPE_TELEVISION
            isTelevision = (context.getResources().getConfiguration().uiMode & 0xf) == 4
                    || packageManager.hasSystemFeature("android.hardware.type.television")
                    || packageManager.hasSystemFeature("android.software.leanback")
                    || packageManager.hasSystemFeature("android.software.leanback_only");
            AppHelper.cachedIsTelevision = isTelevision;
        }
        // On other devices the request ends here, after the earlier one was already cancelled.
        if (!isTelevision) return;

        long token = pendingToken;
        lastFocused = view.getRootView().findFocus();
        
        IdentityHashMap attempted = new IdentityHashMap();
        ChannelState2 state = new ChannelState2();
        // Attempt budget is clamped to 1..80, so 0 becomes 1 and 200 becomes 80.
        state.value = RangesKt.coerceIn(maxAttempts, 1, 80);

        Runnable runnable = new ViewVisibilityPoller(this, token, target, fallback, attempted, state, skip, onResult);
        pendingRunnable = runnable;
        view.post(runnable);
    }

    public final void postFocus(Function0 target, Function0 fallback, long delayMillis, boolean highPriority) {
        cancelPending();
        if (detached) return;
        
        if (!highPriority) {
            Context context = view.getContext();
            Boolean cached = AppHelper.cachedIsTelevision;
            boolean isTelevision;
            if (cached != null) {
                isTelevision = cached;
            } else {
                PackageManager packageManager = context.getPackageManager();
                // uiMode type 4 is UI_MODE_TYPE_TELEVISION
                isTelevision = (context.getResources().getConfiguration().uiMode & 0xf) == 4
                        || packageManager.hasSystemFeature("android.hardware.type.television")
                        || packageManager.hasSystemFeature("android.software.leanback")
                        || packageManager.hasSystemFeature("android.software.leanback_only");
                AppHelper.cachedIsTelevision = isTelevision;
            }
            if (!isTelevision) return;
        }

        long token = pendingToken;
        lastFocused = view.getRootView().findFocus();
        
        Runnable runnable = new ActionRunnable2(this, token, target, fallback);
        pendingRunnable = runnable;
        view.postDelayed(runnable, IndexMath.longAtLeast(delayMillis, 0L));
    }

    public static final boolean tryFocus(FocusRequester focusRequester, long token, ValueFunction onResult, View targetView) {
        // Returns false without touching focus when the view cannot take focus right now.
        if (!isViewFocusable(targetView)) return false;
        
        boolean focused = false;
        focusRequester.requestingFocus = true;
        try {
            // hasFocus is also true when a descendant holds focus, and that counts as success
            // without calling requestFocus.
            if (!targetView.hasFocus()) {
                if (targetView.requestFocus()) focused = true;
            } else focused = true;
        } finally {
            focusRequester.requestingFocus = false;
        }

        // With a stale token the result is still returned, but pendingRunnable is kept and
        // onResult is not called.
        if (focused && token == focusRequester.pendingToken) {
            focusRequester.pendingRunnable = null;
            onResult.invoke(targetView);
        }
        return focused;
    }

    public static final boolean isViewFocusable(View view) {
        // Views waiting for layout, or with zero width or height, are rejected because their size
        // or position is not settled.
        return view.isAttachedToWindow() 
            && view.isShown() 
            && view.isEnabled() 
            && view.isFocusable() 
            && view.getWidth() > 0 
            && view.getHeight() > 0 
            && !view.isLayoutRequested();
    }
}
