package app.core;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * Runnable posted by LongPressTouchListener. Mode 0 stops the parents from intercepting the
 * gesture; any other mode performs the long press.
 */
public final class TouchHoldTask implements Runnable {
    public final int mode;
    public final LongPressTouchListener owner;

    public TouchHoldTask(LongPressTouchListener owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                ViewParent parent = this.owner.view.getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                LongPressTouchListener target = this.owner;
                target.cancelPendingCallbacks();
                View view = target.view;
                // Fires only for an enabled view that has no long-click handling of its own, and
                // only when onLongPress accepts the press.
                if (view.isEnabled() && !view.isLongClickable() && target.onLongPress()) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    long now = SystemClock.uptimeMillis();
                    // ACTION_CANCEL stops the view's own handling of the current gesture
                    MotionEvent cancel = MotionEvent.obtain(now, now, 3, 0.0f, 0.0f, 0);
                    view.onTouchEvent(cancel);
                    cancel.recycle();
                    target.isTracking = true;
                    break;
                }
                break;
        }
    }
}
