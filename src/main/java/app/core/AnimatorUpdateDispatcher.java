/*
 * Forwards each frame of a ValueAnimator to the owning delegate's end icon. Mode 0 uses the
 * animated value as the icon's alpha, and any other mode applies it to both X and Y scale.
 */
package app.core;

import android.animation.ValueAnimator;

public final class AnimatorUpdateDispatcher implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final ClearTextEndIconDelegate owner;

    public AnimatorUpdateDispatcher(ClearTextEndIconDelegate clearTextEndIconDelegate, int mode) {
        this.mode = mode;
        this.owner = clearTextEndIconDelegate;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animated value must be a Float, as from ValueAnimator.ofFloat; any other type makes
        // the cast throw ClassCastException.
        switch (this.mode) {
            case 0:
                EndIconDelegate endIconDelegate = this.owner;
                endIconDelegate.endIcon.setAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
                return;
            default:
                EndIconDelegate scaledDelegate = this.owner;
                float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                // The same value goes on both axes so the icon keeps its proportions; for example,
                // 0.8 shrinks it to 80% in both directions.
                scaledDelegate.endIcon.setScaleX(floatValue);
                scaledDelegate.endIcon.setScaleY(floatValue);
                return;
        }
    }
}
