package app.core;

import android.animation.ValueAnimator;

/**
 * Pairs an animator with its end callback. state is the only field that can be reassigned after
 * construction.
 */
public final class AnimationHolder {
    public final ValueAnimator animator;
    public final Oo onEnd;
    public SelectedItem state;

    public AnimationHolder(ValueAnimator valueAnimator, SelectedItem selectedItem, Oo function0) {
        this.animator = valueAnimator;
        this.state = selectedItem;
        this.onEnd = function0;
    }
}
