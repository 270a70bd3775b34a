/*
 * Cancels one back-press callback registration. It removes the callback from the dispatcher's ab
 * and clears ac when ac equals this callback. It then drops this object from the callback's
 * listeners and fires and clears its enabled hook.
 */
package app.core;

import kotlin.jvm.functions.Function0;

import androidx.activity.ab;

public final class OnBackPressedCancellable implements Cancellable {
    public final ab mOnBackPressedDispatcher;
    public final CallbackTask2 mOnBackPressedCallback;

    public OnBackPressedCancellable(ab onBackPressedDispatcher, CallbackTask2 onBackPressedCallback) {
        mOnBackPressedDispatcher = onBackPressedDispatcher;
        mOnBackPressedCallback = onBackPressedCallback;
    }

    @Override
    public final void cancel() {
        mOnBackPressedDispatcher.ab.remove(mOnBackPressedCallback);
        if (ObjectUtils.equal(mOnBackPressedDispatcher.ac, mOnBackPressedCallback)) {
            mOnBackPressedDispatcher.ac = null;
        }

        mOnBackPressedCallback.listeners.remove(this);
        Function0 function0 = mOnBackPressedCallback.mEnabledCallback;
        // The hook is invoked before it is nulled, so a second cancel finds nothing to fire.
        if (function0 != null) {
            ((Function0) function0).invoke();
        }

        mOnBackPressedCallback.mEnabledCallback = null;
    }

}
