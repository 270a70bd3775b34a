/*
 * Turns a one-finger vertical drag that starts in a strip along the right edge of the activity's
 * window into setVolumePercent calls on the scroller, measured from the value read when the drag
 * began. Each touch event goes to handleTouchEvent, which first offers it to edgeTracker. A down
 * event decides whether a drag may start, move events either drop a mostly horizontal drag or
 * drive the value, and up or cancel clear the flags. reset clears the same flags, resets
 * edgeTracker and unregisters the scroller's observer if it is registered.
 */
package app.core;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.WeakHashMap;

import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;

public final class SwipeBackGestureDetector {

    public final Activity activity;
    public final BrightnessSwipeController edgeTracker;
    public final PairingController scroller;
    public boolean swiping;
    public float downX;
    public float downY;
    /**
     * True once vertical movement has passed the slop; stays true until up, cancel or reset.
     */
    public boolean scrolling;
    /**
     * Set by a second pointer; later events in the gesture are claimed until up or cancel.
     */
    public boolean consumed;
    /**
     * Value read when scrolling began; each move is applied relative to it, not to the previous
     * move.
     */
    public int startPosition;

    public SwipeBackGestureDetector(Activity activity) {
        this.activity = activity;
        this.edgeTracker = new BrightnessSwipeController(activity, PlaybackConstants.edgeCallback);
        this.scroller = new PairingController(activity, ValueMapper.lengthPrefixed);
    }

    public final void reset() {
        this.edgeTracker.reset();
        PairingController scrollController = this.scroller;
        // The stateValid check and reset keep the observer from being unregistered twice.
        if (scrollController.stateValid) {
            ContentResolver contentResolver = ((Context) scrollController.prepareOperation).getContentResolver();
            CursorObserver observer = (CursorObserver) scrollController.commitState;
            contentResolver.unregisterContentObserver(observer);
            scrollController.stateValid = false;
        }
        this.swiping = false;
        this.scrolling = false;
        this.consumed = false;
    }

    public final boolean handleTouchEvent(MotionEvent event) {
        boolean handled = edgeTracker.handleTouch(event, true);
        if (event.getActionMasked() == 0) {
            swiping = false;
            scrolling = false;
            consumed = false;

            View decorView = activity.getWindow().getDecorView();
            int[] location = new int[2];
            decorView.getLocationOnScreen(location);
            int screenLeft = location[0];

            DimensionRange testView = new DimensionRange(11, activity, decorView);
            WeakHashMap viewMap = ViewCompatCache.cache;
            WindowInsetsWrapper rootInsets = WindowInsetsHelper.getRootInsets(decorView);
            Insets2 safeInsets;
            // With no root insets, the edge strip reaches the full right edge.
            if (rootInsets == null) {
                safeInsets = new Insets2(0, 0, 0, 0);
            } else {
                EdgeInsets insets = rootInsets.impl.getInsets(135);
                safeInsets = new Insets2(insets.left, insets.top, insets.right, insets.bottom);
            }
            float rawX = event.getRawX();
            float x = rawX - screenLeft;
            // A swipe may only start in a strip along the right edge, inside the insets.
            boolean isEdgeSwipe = event.getPointerCount() == 1 && testView.getMaxHeight() > 0 &&
                    x >= (testView.getMaxHeight() - safeInsets.right - DimensionRange.resolveContextDimensionDefault(testView, 0.26f, 64.0f, 4)) &&
                    x <= (testView.getMaxHeight() - safeInsets.right);
            this.swiping = isEdgeSwipe;
            downX = event.getRawX();
            downY = event.getRawY();
            // A down event is never claimed, so other handlers still receive it.
            return false;
        }
        // Once edgeTracker claims a non-down event, this detector stops tracking the drag.
        if (handled) {
            this.swiping = false;
            return true;
        }
        if (event.getPointerCount() > 1 || event.getActionMasked() == 5) {
            consumed = true;
            swiping = false;
            scrolling = false;
            return true;
        }
        int action = event.getActionMasked();
        if (action != 1) {
            if (action == 2) {
                if (this.consumed) return true;
                if (!this.swiping) return false;
                float dx = event.getRawX() - this.downX;
                float dy = event.getRawY() - this.downY;
                int slop = ViewConfiguration.get(this.activity).getScaledTouchSlop();
                if (!this.scrolling) {
                    // With slop 24, dx 40 and dy 20, 40 > 24 and 40 >= 25, so the gesture is
                    // dropped as horizontal.
                    if (Math.abs(dx) > slop && Math.abs(dx) >= Math.abs(dy) * 1.25f) {
                        this.swiping = false;
                        return false;
                    }
                    // Waits until the vertical movement passes the slop and is more than 1.25
                    // times the horizontal.
                    if (Math.abs(dy) <= slop || Math.abs(dy) <= Math.abs(dx) * 1.25f) return false;
                    this.startPosition = this.scroller.getVolumePercent();
                    this.scrolling = true;
                }
                float density = this.activity.getResources().getDisplayMetrics().density * 4.0f;
                // With density 2.75, each unit is 11 px; start 50 and dy -110 (moved up) give 50 +
                // 10 = 60. The divisor is never below 4.
                this.scroller.setVolumePercent(MathKt.roundToInt(this.startPosition - (dy / RangesKt.coerceAtLeast(density, 4.0f))));
                return true;
            }
            // Other actions return the consumed flag without changing state.
            if (action != 3) return consumed;
        }
        // Up and cancel report whether this gesture was used, then clear all flags for the next
        // one.
        boolean result = scrolling || consumed;
        this.swiping = false;
        this.scrolling = false;
        this.consumed = false;
        return result;
    }
}
