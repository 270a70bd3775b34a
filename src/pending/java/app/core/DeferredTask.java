/*
 * Runnable that, for state 1, calls WindowInsetsHelper2.dispatchProgress with a view and a
 * dimension range, then starts a ValueAnimator.
 */
package app.core;

import android.animation.ValueAnimator;
import android.view.View;
import androidx.core.view.WindowInsetsAnimationCompat;

public final class DeferredTask implements Runnable {
    // 1: dispatch to the view and start the animator (state 0, running a callable and posting its
    // result, is CallableReplyTask)
    public final int state;
    /**
     * Fields are typed Object so one runnable type can hold different payloads per state; run
     * casts them back.
     */
    public Object target;
    public Object input;
    public Object listener;

    @Override
    public final void run() {
        // Every state reaches the default branch, and the constructor here always sets state 1.
        switch (state) {
            default:
                DimensionRange holder = (DimensionRange) listener;

                // Dispatch runs before the animator starts, so it completes before start is
                // called.
                WindowInsetsHelper2.dispatchProgress((View) input, holder);
                ((ValueAnimator) target).start();
                return;
        }
    }

    public DeferredTask(View view, WindowInsetsAnimationCompat config, DimensionRange listener,
                                              ValueAnimator animator) {
        this.state = 1;
        this.input = view;
        this.listener = listener;
        this.target = animator;
    }
}
