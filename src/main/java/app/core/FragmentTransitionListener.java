/*
 * Finishes fragment enter and exit animations, choosing its work from a mode fixed at
 * construction. Mode 0, built by the first constructor, ends the view transition on a
 * special-effects container and marks the effect complete. Other modes, built by the second
 * constructor, share a BooleanHolder flag with onAnimationCancel so that a cancelled animation
 * skips its end work. Otherwise they restore alpha on the transitioning views, hide those views on
 * pop, and then have the fragment rebuild its layout.
 */
package app.core;

import androidx.fragment.app.SpecialEffectsController;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class FragmentTransitionListener extends AnimatorListenerAdapter {
    /**
     * Selects the branch in both callbacks: 0 for the container path, 1 for the series fragment,
     * and any other value for the VOD fragment.
     */
    public final int mode;
    /**
     * Holds a SpecialEffectsController in mode 0 and the shared cancel flag in the other modes.
     */
    public final Object transition;
    public final Object fragment;
    public final View view;
    public final boolean isPop;
    /**
     * Holds the effect-info object in mode 0 and a list of views in the other modes.
     */
    public final Object transitioningViews;

    public FragmentTransitionListener(SpecialEffectsController container, View view, boolean isPop, SpecialEffectsController.Operation operation, Object signal) {
        super();
        this.mode = 0;
        this.transition = container;
        this.view = view;
        this.isPop = isPop;
        this.fragment = operation;
        this.transitioningViews = signal;
    }

    /**
     * Pass a mode other than 0 here, because the mode-0 end branch casts transition to
     * SpecialEffectsController.
     */
    public FragmentTransitionListener(BooleanHolder booleanholder, Fragment fragment, View view, boolean ispop, List transitioningviews, int mode) {
        super();
        this.mode = mode;
        this.transition = booleanholder;
        this.fragment = fragment;
        this.view = view;
        this.isPop = ispop;
        this.transitioningViews = transitioningviews;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Android calls onAnimationEnd after onAnimationCancel, so setting the flag here makes the
        // end branches return early.
        switch(this.mode) {
            case 1: {
                ((BooleanHolder) this.transition).value = true;
                return;
            }
            case 2: {
                ((BooleanHolder) this.transition).value = true;
                return;
            }
            default: {
                // Mode 0 does nothing extra on cancel, so its end work still runs.
                super.onAnimationCancel(animation);
                return;
            }
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        Iterator<View> iterator;
        switch(this.mode) {
            case 0: {
                ((SpecialEffectsController)this.transition).getContainer().endViewTransition(this.view);
                SpecialEffectsController.Operation operation = (SpecialEffectsController.Operation) this.fragment;
                if(this.isPop) {
                    operation.getFinalState().applyState(this.view);
                }

                // The fragment library keeps its effect info class package-private.
                LibraryFields.call(this.transitioningViews, "completeSpecialEffect");
                if(Log.isLoggable("FragmentManager", 2)) {
                    Objects.toString(operation);
                    return;
                }
                else {
                    return;
                }
            }
            case 1: {
                if((((BooleanHolder)this.transition).value)) {
                    return;
                }

                // Skips the work if the fragment's view has been replaced since this listener was
                // created.
                if((((ModernSeriesFragment)this.fragment).getView() != this.view)) {
                    return;
                }

                if(this.isPop) {
                    iterator = ((List<View>)this.transitioningViews).iterator();
                    while((iterator.hasNext())) {
                        // 8 is View.GONE, so popped views are removed from layout.
                        iterator.next().setVisibility(8);
                    }
                }

                // Alpha is reset on every view, including ones just hidden, so a later reuse
                // starts fully opaque.
                iterator = ((List<View>)this.transitioningViews).iterator();
                while((iterator.hasNext())) {
                    iterator.next().setAlpha(1f);
                }

                ((ModernSeriesFragment)this.fragment).applyLayout();
                return;
            }
            // Covers mode 2 and any other value except 0 and 1, and mirrors case 1 for the VOD
            // fragment.
            default: {
                if((((BooleanHolder)this.transition).value)) {
                    return;
                }

                if((((ModernVodFragment)this.fragment).getView() != this.view)) {
                    return;
                }

                if(this.isPop) {
                    iterator = ((List<View>)this.transitioningViews).iterator();
                    while((iterator.hasNext())) {
                        iterator.next().setVisibility(8);
                    }
                }

                iterator = ((List<View>)this.transitioningViews).iterator();
                while((iterator.hasNext())) {
                    iterator.next().setAlpha(1f);
                }

                ((ModernVodFragment)this.fragment).bindDetailsLayout();
                return;
            }
        }
    }
}
