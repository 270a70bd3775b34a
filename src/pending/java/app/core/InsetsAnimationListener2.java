/*
 * Turns changes in a view's window insets into an InsetsAnimation driven by a ValueAnimator. The
 * listener keeps the last insets it saw and compares them against each new delivery, type bit by
 * type bit. When some types changed, it picks an interpolator, computes per-edge lower and upper
 * bounds, and wires update and end listeners. It then defers the start to the next pre-draw
 * through DeferredTask. Every path returns WindowInsetsHelper2.onApplyInsets for the same view and
 * insets.
 */
package app.core;

import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.view.animation.Interpolator;

import java.util.Objects;
import java.util.WeakHashMap;

public final class InsetsAnimationListener2 implements View.OnApplyWindowInsetsListener {
    public final InsetsAnimationCallback callback;
    public WindowInsetsWrapper lastInsets;

    /**
     * Seeds lastInsets from the view's root insets, rebuilt with the builder for the running API
     * level (30 and up, 29, or older). With no root insets it stays null and is filled on a later
     * callback.
     */
    public InsetsAnimationListener2(View view, InsetsAnimationCallback callback) {
        this.callback = callback;
        WeakHashMap tags = ViewCompat2.tagMap;
        WindowInsetsWrapper rootInsets = WindowInsetsHelper.getRootInsets(view);
        WindowInsetsWrapper compat;
        if (rootInsets != null) {
            int sdk = Build.VERSION.SDK_INT;
            InsetsBuilder impl;
            if (sdk >= 30) {
                impl = new InsetsBuilder30(rootInsets);
            } else if (sdk >= 29) {
                impl = new InsetsBuilder29(rootInsets);
            } else {
                impl = new InsetsBuilder(rootInsets);
            }
            compat = impl.build();
        } else {
            compat = null;
        }
        this.lastInsets = compat;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        // Before the first layout there is nothing to animate from, so the insets are only
        // recorded as the new baseline.
        if (!view.isLaidOut()) {
            lastInsets = WindowInsetsWrapper.forView(view, insets);
            return WindowInsetsHelper2.onApplyInsets(view, insets);
        }
        WindowInsetsWrapper newInsets = WindowInsetsWrapper.forView(view, insets);
        if (lastInsets == null) {
            WeakHashMap tags = ViewCompat2.tagMap;
            lastInsets = WindowInsetsHelper.getRootInsets(view);
        }
        // With no earlier insets from either source, the new ones become the baseline and no
        // animation starts.
        if (lastInsets == null) {
            lastInsets = newInsets;
            return WindowInsetsHelper2.onApplyInsets(view, insets);
        }
        InsetsAnimationCallback cb = WindowInsetsHelper2.getCallback(view);
        // Insets that the registered callback already dispatched are passed straight through, so
        // they start no second animation.
        if (cb != null && Objects.equals((WindowInsets) cb.dispatchedInsets, insets)) {
            return WindowInsetsHelper2.onApplyInsets(view, insets);
        }
        // Collect every inset type (bits 1..256) whose value changed.
        int typeMask = 0;
        // Each type bit from 1 to 256 is compared separately; if only types 2 and 8 differ,
        // typeMask ends as 2 | 8 = 10, and a mask of 0 skips the animation.
        int type = 1;
        InsetsController newImpl;
        while (true) {
            newImpl = newInsets.impl;
            if (type > 256) {
                break;
            }
            if (!newImpl.getInsets(type).equals(lastInsets.impl.getInsets(type))) {
                typeMask |= type;
            }
            type <<= 1;
        }
        if (typeMask == 0) {
            return WindowInsetsHelper2.onApplyInsets(view, insets);
        }
        WindowInsetsWrapper old = lastInsets;
        Interpolator interpolator;
        // Type 8 decides the interpolator. PATH_INTERPOLATOR is used when its bottom grew, and
        // OVERSHOOT_HOLDER when type 8 changed without its bottom growing. DECELERATE_INTERPOLATOR
        // is used when type 8 did not change.
        if ((typeMask & 8) != 0) {
            if (newImpl.getInsets(8).bottom > old.impl.getInsets(8).bottom) {
                interpolator = WindowInsetsHelper2.PATH_INTERPOLATOR;
            } else {
                interpolator = WindowInsetsHelper2.OVERSHOOT_HOLDER;
            }
        } else {
            interpolator = WindowInsetsHelper2.DECELERATE_INTERPOLATOR;
        }
        // The animation is built with 160 ms and fraction 0, and the 0-to-1 animator takes its
        // duration from the animation.
        InsetsAnimation animation = new InsetsAnimation(typeMask, interpolator, 160L);
        animation.impl.setFraction(0.0f);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        valueAnimator.setDuration(animation.impl.getDurationMillis());
        // Over the changed types, b1 takes the smaller and b2 the larger value per edge; bottoms
        // of 0 old and 300 new give 0 and 300 either way round.
        EdgeInsets newIns = newImpl.getInsets(typeMask);
        EdgeInsets oldIns = old.impl.getInsets(typeMask);
        int minLeft = Math.min(newIns.left, oldIns.left);
        int minTop = Math.min(newIns.top, oldIns.top);
        int minRight = Math.min(newIns.right, oldIns.right);
        int minBottom = Math.min(newIns.bottom, oldIns.bottom);
        EdgeInsets b1 = EdgeInsets.of(minLeft, minTop, minRight, minBottom);
        EdgeInsets b2 = EdgeInsets.of(
                Math.max(newIns.left, oldIns.left),
                Math.max(newIns.top, oldIns.top),
                Math.max(newIns.right, oldIns.right),
                Math.max(newIns.bottom, oldIns.bottom)
        );
        DimensionRange range = new DimensionRange(23, b1, b2);
        // The insets are dispatched and both listeners attached before the start is handed to
        // DeferredTask. The listeners capture the old insets themselves, so lastInsets can move on
        // at once.
        WindowInsetsHelper2.dispatchInsets(view, insets, false);
        valueAnimator.addUpdateListener(new InsetsAnimationListener(animation, newInsets, old, typeMask, view));
        valueAnimator.addListener(new AnimationEndListener(animation, view, 2));
        PreDrawHelper.runOnPreDraw(view, new DeferredTask(view, animation, range, valueAnimator));
        lastInsets = newInsets;
        return WindowInsetsHelper2.onApplyInsets(view, insets);
    }
}
