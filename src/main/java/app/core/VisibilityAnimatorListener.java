/*
 * Toggles an end icon's visibility through its owner's host at the edges of an animation. Mode 0
 * shows the icon as the animation starts, and mode 1 hides it once it ends. Any other mode falls
 * back to the adapter's default callbacks.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class VisibilityAnimatorListener extends AnimatorListenerAdapter {
    public final int mode;
    public final ClearTextEndIconDelegate owner;

    public VisibilityAnimatorListener(ClearTextEndIconDelegate clearTextEndIconDelegate, int i) {
        this.mode = i;
        this.owner = clearTextEndIconDelegate;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animator) {
        switch (this.mode) {
            case 1:
                // The hide waits for the end so the icon stays visible while the animation plays.
                this.owner.host.setEndIconVisible(false);
                return;
            default:
                super.onAnimationEnd(animator);
                return;
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animator) {
        switch (this.mode) {
            case 0:
                // The show happens at the start so the icon is visible for the whole animation.
                this.owner.host.setEndIconVisible(true);
                return;
            default:
                super.onAnimationStart(animator);
                return;
        }
    }
}
