/*
 * Detects a single-finger tap by tracking one touch gesture from down to up. The down event asks
 * canTap and blocker whether to claim the gesture, and later events are consumed only while
 * pressed is true. tapPending is cleared once a second pointer appears or the finger moves beyond
 * touchSlop on either axis. onTap runs on the up event only if the tap is still pending and canTap
 * and blocker still allow it at that moment.
 */
package app.core;

import kotlin.jvm.functions.Function0;

import android.view.MotionEvent;
import android.view.View;

public final class LongPressTapListener implements View.OnTouchListener {

    public final int touchSlop;
    public final ValueFunction blocker;
    public final Function0 onTap;
    public final Function0 canTap;
    public boolean pressed;
    public float downX;
    public float downY;
    public boolean tapPending;

    public LongPressTapListener(int touchSlop, Function0 canTap, ValueFunction blocker, Function0 onTap) {
        this.touchSlop = touchSlop;
        this.canTap = canTap;
        this.blocker = blocker;
        this.onTap = onTap;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getActionMasked() == 0) {
            // Action 0 is ACTION_DOWN: the gesture is claimed only when canTap returns true and
            // blocker returns false for this event, and the return value reports that claim.
            this.pressed = ((Boolean)canTap.invoke()).booleanValue() && !((Boolean)blocker.invoke(motionEvent)).booleanValue();
            this.tapPending = pressed && motionEvent.getPointerCount() == 1;
            this.downX = motionEvent.getX();
            this.downY = motionEvent.getY();
            return pressed;
        }
        if (!pressed) {
            return false;
        }
        final int actionMasked = motionEvent.getActionMasked();
        final int touchSlop = this.touchSlop;
        // Actions used below: 1 ACTION_UP, 2 ACTION_MOVE, 3 ACTION_CANCEL, 5 and 6 secondary
        // pointer down and up.
        if (actionMasked != 1) {
            if (actionMasked != 2) {
                if (actionMasked != 3) {
                    if (actionMasked == 5 || actionMasked == 6) {
                        tapPending = false;
                    }
                } else {
                    // A cancel ends the gesture without a tap, and later events return false until
                    // the next down.
                    pressed = (tapPending = false);
                }
            } else {
                // With touchSlop 8 and a down at x=100, a move to x=109 drops the tap, while x=108
                // keeps it.
                if (motionEvent.getPointerCount() > 1 || Math.abs(motionEvent.getX() - this.downX) > touchSlop || Math.abs(motionEvent.getY() - this.downY) > touchSlop) {
                    tapPending = false;
                }
            }
        } else {
            // The pointer count, slop, canTap and blocker are checked again at release, so a state
            // change during the press also suppresses the tap.
            final boolean isTap = tapPending && motionEvent.getPointerCount() == 1 && Math.abs(motionEvent.getX() - this.downX) <= touchSlop && Math.abs(motionEvent.getY() - this.downY) <= touchSlop && ((Boolean)canTap.invoke()).booleanValue() && !((Boolean)blocker.invoke(motionEvent)).booleanValue();
            // Both flags are reset before onTap runs, so the listener is ready for the next
            // gesture even if onTap throws.
            pressed = (tapPending = false);
            if (isTap) {
                onTap.invoke();
            }
        }
        return true;
    }
}
