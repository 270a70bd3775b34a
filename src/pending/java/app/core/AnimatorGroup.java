/*
 * Starts and cancels a set of view animators as one unit. Before starting each view's animation,
 * it applies a shared start delay, interpolator and listener to that animator. The started flag
 * turns a second start, or a cancel before any start, into a no-op.
 */
package app.core;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

import java.util.ArrayList;

public final class AnimatorGroup {

    public final ArrayList<ViewAnimator> animators = new ArrayList<>();
    public ViewCallback updateListener;
    public Interpolator interpolator;
    /**
     * A negative value means no shared delay. Only values of zero or more are pushed to the
     * animators.
     */
    public long startDelay = -1L;
    public boolean started;

    public final VisibilityAnimListener animListener = new VisibilityAnimListener(AnimatorGroup.this);

    public final void start() {
        if (started) return;
        for (ViewAnimator animator : animators) {
            if (startDelay >= 0L) animator.setStartDelay(startDelay);
            Interpolator interp = interpolator;
            if (interp != null) {
                // Each view is reached through viewRef and skipped when that yields null, both
                // when setting the interpolator and when starting.
                View view = (View) animator.viewRef.get();
                if (view != null) {
                    ViewPropertyAnimator animate = view.animate();
                    animate.setInterpolator(interp);
                }
            }
            if (updateListener != null) {
                animator.setListener(animListener);
            }
            View view = (View) animator.viewRef.get();
            if (view != null) {
                view.animate().start();
            }
        }
        started = true;
    }

    public final void cancel() {
        if (!started) return;
        for (ViewAnimator animator : animators) {
            animator.cancel();
        }
        started = false;
    }
}
