/*
 * Turns single-finger vertical drags into at most one swipe-up or swipe-down callback per gesture.
 * Tracking begins at the down event, and moves are compared against a threshold read on each
 * check. The direction that may fire depends on canGoNext.
 */
package app.core;

import kotlin.jvm.functions.Function0;

import android.view.MotionEvent;

public final class SwipeGestureHandler {
    public final Function0 canSwipe;

    public final Function0 canGoNext;

    public final BinaryFunction canStartSwipe;

    public final Function0 threshold;

    public final Function0 onSwipeUp;

    public final Function0 onSwipeDown;

    public boolean tracking;

    public float downX;

    public float downY;

    /**
     * True once a swipe has fired in this gesture; it blocks further swipes until the gesture
     * ends.
     */
    public boolean consumed;
    public SwipeGestureHandler(Function0 canSwipe, Function0 canGoNext, BinaryFunction canStartSwipe, Function0 threshold, Function0 onSwipeUp, Function0 onSwipeDown) {
        this.canSwipe = canSwipe;
        this.canGoNext = canGoNext;
        this.canStartSwipe = canStartSwipe;
        this.threshold = threshold;
        this.onSwipeUp = onSwipeUp;
        this.onSwipeDown = onSwipeDown;
    }

    public final boolean handleTouch(MotionEvent event) {
        // Disabled swiping or more than one pointer ends tracking but still returns whether a
        // swipe already fired, then clears that state.
        if (!((Boolean) this.canSwipe.invoke()).booleanValue() || event.getPointerCount() != 1) {
            boolean wasConsumed = this.consumed;
            this.tracking = false;
            this.consumed = false;
            return wasConsumed;
        }
        int actionMasked = event.getActionMasked();
        Function0 canGoNext = this.canGoNext;
        // On a down event (0), tracking starts when canGoNext holds, and otherwise only when
        // canStartSwipe accepts the touch point.
        if (actionMasked == 0) {
            this.tracking = false;
            this.consumed = false;
            boolean startTracking;
            if (((Boolean) canGoNext.invoke()).booleanValue()) {
                startTracking = true;
            } else {
                startTracking = ((Boolean) this.canStartSwipe.invoke(Float.valueOf(event.getX()), Float.valueOf(event.getY()))).booleanValue();
            }
            this.tracking = startTracking;
            this.downX = event.getX();
            this.downY = event.getY();
        } else if (actionMasked == 1 || actionMasked == 3) {
            boolean wasConsumed = this.consumed;
            this.tracking = false;
            this.consumed = false;
            return wasConsumed;
        } else if (actionMasked == 2 && !this.consumed && this.tracking) {
            float x = event.getX() - this.downX;
            float y = event.getY() - this.downY;
            Function0 threshold = this.threshold;
            // A mostly horizontal move cancels tracking; a clear vertical move fires the swipe.
            if (Math.abs(x) > ((Number) threshold.invoke()).floatValue() && Math.abs(x) > Math.abs(y)) {
                this.tracking = false;
            } else if (Math.abs(y) > ((Number) threshold.invoke()).floatValue() && Math.abs(y) > Math.abs(x) * 1.2f) {
                if (y < 0.0f && !((Boolean) canGoNext.invoke()).booleanValue()) {
                    this.consumed = true;
                    this.onSwipeUp.invoke();
                } else if (y > 0.0f && ((Boolean) canGoNext.invoke()).booleanValue()) {
                    this.consumed = true;
                    this.onSwipeDown.invoke();
                }
            }
        }
        return this.consumed;
    }
}
