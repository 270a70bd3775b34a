/*
 * Bundles a ValueAnimator with a completion callback and a SelectedItem; only the state field is
 * mutable, so holders can swap it while the animation runs.
 */
package app.core;

import kotlin.jvm.functions.Function0;

import android.animation.ValueAnimator;

public final class AnimationHolder {
    public final ValueAnimator animator;
    public final Function0 onEnd;
    public SelectedItem state;

    public AnimationHolder(ValueAnimator valueAnimator, SelectedItem selectedItem, Function0 function0) {
        this.animator = valueAnimator;
        this.state = selectedItem;
        this.onEnd = function0;
    }
}
