/*
 * Animates a view between a resting state (scale 1, no elevation, no lift) and a raised state,
 * keeping the last requested target for each view in pendingAnimations. animateView works out the
 * target from isUp and flags and returns early if that same target is already tracked. Otherwise
 * it cancels the old animator and the view's property animation, records the new state, then
 * either snaps or starts a 0-to-1 ValueAnimator whose listener gets the start values.
 * cancelAnimations and resetView drop the tracked state, so the next animateView treats the view
 * as new.
 */
package app.core;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.WeakHashMap;

/**
 * Scale, elevation and lift transitions for views, tracking the latest target state per view.
 */
public final class ViewTransitions {

    /**
     * One entry per view, holding its last target and animator; weak keys let a discarded view be
     * collected without an explicit remove.
     */
    public static final WeakHashMap<View, TransitionState> pendingAnimations = new WeakHashMap<>();

    public static void cancelAnimations(View view) {
        // The entry is removed, not just stopped, so the next animateView finds no state and may
        // snap instantly.
        TransitionState state = pendingAnimations.remove(view);
        if (state != null && state.animator != null) {
            state.animator.cancel();
        }
        view.animate().cancel();
    }

    // Bits in flags select defaults: 16 no lift, 32 never instant, 64 default duration, 128 default interpolator.
    public static void animateView(View view, boolean isUp,
                                   float upScale, float upElevation, float upTranslation,
                                   boolean allowInstant, long defaultDuration, TimeInterpolator defaultCurve, int flags) {
        // Worked case, flags 192 (64 plus 128): duration 240 ms and a new DecelerateInterpolator,
        // while bits 16 and 32 are clear, so lift stays upTranslation and instant follows
        // allowInstant.
        float elevationValue = (flags & 16) != 0 ? 0f : upTranslation;
        boolean instant = (flags & 32) == 0 && allowInstant;
        long durationValue = (flags & 64) != 0 ? 240L : defaultDuration;
        TimeInterpolator curve = (flags & 128) == 0 ? defaultCurve : null;
        // A null defaultCurve with bit 128 clear also ends up decelerating.
        if (curve == null) {
            curve = new DecelerateInterpolator();
        }
        
        float targetScale = isUp ? upScale : 1f;
        float targetElevation = isUp ? upElevation : 0f;
        // Lift moves the view up: upTranslation 8 with isUp gives translationY -8, and bit 16
        // makes it 0.
        float targetTranslation = isUp ? -elevationValue : 0f;

        // The curve is kept by class, not instance, because each call may build a fresh
        // DecelerateInterpolator that would never compare equal.
        TransitionState newState = new TransitionState(targetScale, targetElevation, targetTranslation, durationValue, curve.getClass());
        
        TransitionState currentState = pendingAnimations.get(view);
        Float currentlyAnimatingScale = currentState != null ? currentState.scale : null;

        // If we are already animating to this exact target state, do nothing.
        if (currentlyAnimatingScale != null &&
            currentlyAnimatingScale == targetScale &&
            currentState.lift == targetElevation &&
            currentState.offset == targetTranslation &&
            currentState.duration == durationValue &&
            ObjectUtils.equal(currentState.curve, curve.getClass())) {
            return;
        }

        // Cancel previous animations
        if (currentState != null && currentState.animator != null) {
            currentState.animator.cancel();
        }
        view.animate().cancel();
        // Recorded before snapping or animating, so a repeat call with the same target hits the
        // early return even mid-animation.
        pendingAnimations.put(view, newState);

        // Snaps only for a view with no tracked state; once an entry exists, later changes animate
        // even when allowInstant is true.
        if (instant && currentState == null) {
            view.setScaleX(targetScale);
            view.setScaleY(targetScale);
            view.setTranslationZ(targetElevation);
            view.setTranslationY(targetTranslation);
            return;
        }

        // Starting from the live values lets an interrupted transition carry on from where it
        // stopped instead of jumping.
        float startScale = view.getScaleX();
        float startScaleY = view.getScaleY();
        float startElevation = view.getTranslationZ();
        float startTranslation = view.getTranslationY();
        
        // Animate from the current values to the target values.
        if (startScale != targetScale || startScaleY != targetScale || 
            startElevation != targetElevation || startTranslation != targetTranslation) {
            
            // When the view already sits at the target no animator starts and newState.animator
            // stays null, though the entry remains.
            ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
            anim.setDuration(durationValue);
            anim.setInterpolator(curve);
            anim.addUpdateListener(new ElevationTransitionListener(
                    view,
                    newState,
                    startScale,
                    startScaleY,
                    startElevation,
                    startTranslation
            ));
            anim.addListener(new AnimationCallback(newState, 7));
            anim.start();
            // Stored after start, so a later animateView or cancelAnimations can cancel it.
            newState.animator = anim;
        }
    }

    // The Kotlin callers' forms: the arguments they leave out take their defaults (no instant
    // snap, 240 ms, a decelerating curve).
    public static void animateView(View view, boolean isUp, float upScale, float upElevation, float upTranslation, boolean allowInstant) {
        // 192 sets bits 64 and 128 (default duration and curve), keeps the lift and honours
        // allowInstant.
        animateView(view, isUp, upScale, upElevation, upTranslation, allowInstant, 0L, null, 192);
    }

    public static void animateView(View view, boolean isUp, float upScale, float upElevation, float upTranslation) {
        // 224 adds bit 32 to 192, so this form never snaps.
        animateView(view, isUp, upScale, upElevation, upTranslation, false, 0L, null, 224);
    }

    /**
     * Passes every argument straight through, so flags still choose the defaults.
     */
    public static void animateView$default(View view, boolean isUp, float upScale, float upElevation, float upTranslation,
                                           boolean allowInstant, long defaultDuration, TimeInterpolator defaultCurve, int flags) {
        animateView(view, isUp, upScale, upElevation, upTranslation, allowInstant, defaultDuration, defaultCurve, flags);
    }

    // Cancels animations and snaps the view back to its resting state.
    public static void resetView(View view) {
        // Cancelling first stops a running animator from overwriting the resting values set below.
        cancelAnimations(view);
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setTranslationZ(0f);
        view.setTranslationY(0f);
    }
}
