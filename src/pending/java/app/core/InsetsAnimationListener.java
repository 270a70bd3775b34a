/*
 * Drives one step of a window-insets animation per animator frame. The raw fraction goes into the
 * AnimationState's tracker, and the tracker's interpolated fraction blends the start and end
 * insets for the animated types. A builder chosen by SDK level collects each type's insets and
 * produces the result, which is dispatched to the view through
 * WindowInsetsHelper2.dispatchPrepare.
 */
package app.core;

import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;
import android.view.animation.PathInterpolator;

import java.util.Collections;
import java.util.List;

public final class InsetsAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final AnimationState animationState;
    public final WindowInsetsWrapper startInsets;
    public final WindowInsetsWrapper endInsets;
    public final int typeMask;
    public final View view;

    public InsetsAnimationListener(AnimationState animationState, WindowInsetsWrapper startInsets, WindowInsetsWrapper endInsets, int typeMask, View view) {
        this.animationState = animationState;
        this.startInsets = startInsets;
        this.endInsets = endInsets;
        this.typeMask = typeMask;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        float progressFraction = animator.getAnimatedFraction();
        AnimationState animState = this.animationState;
        AnimationProgressTracker tracker = animState.tracker;
        // The tracker must receive this frame's fraction before getInterpolatedFraction is read,
        // or the blend lags one frame behind.
        tracker.setFraction(progressFraction);
        float interpolatedFraction = tracker.getInterpolatedFraction();
        PathInterpolator interpolator = WindowInsetsHelper2.PATH_INTERPOLATOR;
        TypeSlotHolder typeSlotHolder;
        // A fresh builder seeded with the start insets is made on every frame, picked by SDK
        // level: 30 and up, 29, or older.
        if (Build.VERSION.SDK_INT >= 30) {
            typeSlotHolder = new InsetsBuilder30(this.startInsets);
        } else if (Build.VERSION.SDK_INT >= 29) {
            typeSlotHolder = new InsetsBuilder29(this.startInsets);
        } else {
            typeSlotHolder = new InsetsBuilderBase(this.startInsets);
        }
        // Interpolate every animated inset type between start and end; keep the others as they are
        for (int i = 1; i <= 256; i <<= 1) {
            // i walks the nine type bits 1, 2, 4 up to 256; bits outside typeMask keep their start
            // value.
            if ((this.typeMask & i) == 0) {
                typeSlotHolder.putSlot(i, this.startInsets.impl.getInsets(i));
            } else {
                EdgeInsets startInsetsEdge = this.startInsets.impl.getInsets(i);
                EdgeInsets endInsetsEdge = this.endInsets.impl.getInsets(i);
                // Each edge gets an offset of (start − end) × (1 − f), rounded by adding 0.5 and
                // truncating: start 100, end 40, f 0.25 gives 60 × 0.75 + 0.5 = 45.5, so 45; the
                // offset and the start insets then go to subtractInsets.
                int left = (int) ((startInsetsEdge.left - endInsetsEdge.left) * (1.0F - interpolatedFraction) + 0.5D);
                int top = (int) ((startInsetsEdge.top - endInsetsEdge.top) * (1.0F - interpolatedFraction) + 0.5D);
                int right = (int) ((startInsetsEdge.right - endInsetsEdge.right) * (1.0F - interpolatedFraction) + 0.5D);
                int bottom = (int) ((startInsetsEdge.bottom - endInsetsEdge.bottom) * (1.0F - interpolatedFraction) + 0.5D);
                typeSlotHolder.putSlot(i, WindowInsetsWrapper.subtractInsets(startInsetsEdge, left, top, right, bottom));
            }
        }
        WindowInsetsWrapper result = typeSlotHolder.createDefaults();
        // Only this animation's state is passed along with the blended insets.
        List animList = Collections.singletonList(animState);
        WindowInsetsHelper2.dispatchPrepare(this.view, result, animList);
    }
}
