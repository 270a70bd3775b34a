/*
 * Animator listener with two modes chosen by the constructor. Mode 0 fades a View: while the
 * animation runs, it switches the view to a hardware layer if the view has overlapping rendering
 * and no layer yet, and on end it restores alpha and the layer. Mode 1 drives a FastScroller and
 * reuses layerChanged as a cancel flag, so the end callback can tell a cancelled run from a
 * finished one.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import java.util.WeakHashMap;

public final class FadeAnimatorListener extends AnimatorListenerAdapter {
    public final int mode;
    public final Object target;
    /**
     * In mode 0 this is true when this listener set the hardware layer and must undo it. In mode 1
     * it is true from a cancel until the next end.
     */
    public boolean layerChanged = false;

    public FadeAnimatorListener(View target) {
        super();
        this.mode = 0;
        this.target = target;
    }

    public FadeAnimatorListener(FastScroller fastScroller) {
        super();
        this.mode = 1;
        this.target = fastScroller;
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animation) {
        switch (this.mode) {
            case 0:
                WeakHashMap weakHashMap = ViewCompat2.cache;
                View view = (View) this.target;
                // Layer types 0 and 2 are LAYER_TYPE_NONE and LAYER_TYPE_HARDWARE. A view that
                // already has a layer is left alone and is not reset later.
                if (ViewCompat3.hasOverlappingRendering(view) && view.getLayerType() == 0) {
                    this.layerChanged = true;
                    view.setLayerType(2, null);
                    return;
                }
                return;
            default:
                super.onAnimationStart(animation);
                return;
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator animation) {
        switch (this.mode) {
            case 1:
                this.layerChanged = true;
                return;
            default:
                super.onAnimationCancel(animation);
                return;
        }
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animation) {
        switch (this.mode) {
            case 0:
                AppConfig appConfig = ViewUtils2.impl;
                View view = (View) this.target;
                // Alpha goes back to 1 whether or not the layer was changed.
                appConfig.setTransitionAlpha(view, 1.0f);
                if (this.layerChanged) {
                    view.setLayerType(0, null);
                    return;
                }
                return;
            default:
                // Animator sends end after cancel, so this branch consumes the cancel flag and
                // skips the state update.
                if (this.layerChanged) {
                    this.layerChanged = false;
                    return;
                }
                FastScroller fastScroller = (FastScroller) this.target;
                // An end value of 0 sets animationState 0 and calls setState(0). Any other end
                // value sets animationState 2 and redraws the RecyclerView.
                if (((Float) fastScroller.animator.getAnimatedValue()).floatValue() == 0.0f) {
                    fastScroller.animationState = 0;
                    fastScroller.setState(0);
                    return;
                } else {
                    fastScroller.animationState = 2;
                    fastScroller.recyclerView.invalidate();
                    return;
                }
        }
    }
}
