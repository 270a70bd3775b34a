/*
 * Tracks whether the current touch stream has had more than one pointer, and reports for each
 * event whether it was consumed. The callback runs on every multi-pointer event and on the up or
 * cancel that ends a tracked stream.
 */
package app.core;

import kotlin.jvm.functions.Function0;

import android.view.MotionEvent;

public final class TouchGestureTracker {
    public boolean multiTouch;

    public boolean handleTouchEvent(MotionEvent motionEvent, boolean z, Function0 function0) {
        // ACTION_DOWN starts a new stream: the flag is reset and the event is not consumed, though
        // the callback still runs when z is true.
        if (motionEvent.getActionMasked() == 0) {
            this.multiTouch = false;
            if (z) {
                function0.invoke();
            }
            return false;
        }
        if (motionEvent.getPointerCount() > 1 || motionEvent.getActionMasked() == 5 || motionEvent.getActionMasked() == 6) {
            this.multiTouch = true;
            function0.invoke();
        } else if (z || this.multiTouch) {
            int actionMasked = motionEvent.getActionMasked();
            if (actionMasked == 1 || actionMasked == 3) {
                this.multiTouch = false;
                function0.invoke();
            }
        } else {
            // Single-pointer events outside a tracked stream pass through unconsumed.
            return false;
        }
        return true;
    }
}
