package app.core;

import kotlin.jvm.functions.Function0;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Fires the listener on a short single-finger tap on empty list space. It never consumes an event,
 * so scrolling and child views still get every touch.
 */
public final class LongPressDetector implements RecyclerTouchListener {
    public final float touchSlop;
    public final Function0 listener;
    public float downX;
    public float downY;
    public long downTime;
    public int pointerId = -1;
    public boolean armed;

    public LongPressDetector(float touchSlop, Function0 listener) {
        this.touchSlop = touchSlop;
        this.listener = listener;
    }

    @Override
    public final void onTouchEvent(MotionEvent event) {
    }

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView view, MotionEvent event) {
        int actionMasked = event.getActionMasked();
        boolean trueValue = true;
        // The action codes are MotionEvent constants: 0 DOWN, 1 UP, 2 MOVE, 3 CANCEL, 5
        // POINTER_DOWN, 6 POINTER_UP.
        if (actionMasked != 0) {
            float slop = touchSlop;
            if (actionMasked != 1) {
                if (actionMasked != 2) {
                    if (actionMasked == 3 || actionMasked == 5 || actionMasked == 6) {
                        armed = false;
                        pointerId = -1;
                    }
                } else {
                    float dx = event.getX() - downX;
                    float dy = event.getY() - downY;
                    // Distances are compared squared, so no square root is needed. With slop 8 the
                    // limit is 64, and a move of (6, 6) gives 72, which disarms.
                    if (event.getPointerCount() != 1 || event.getPointerId(0) != pointerId || dy * dy + dx * dx > slop * slop) {
                        armed = false;
                        pointerId = -1;
                    }
                }
            } else {
                // Fire only for a short single-pointer tap on an idle list, outside any child view
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                boolean fire = !armed || event.getPointerCount() != 1 || event.getPointerId(0) != pointerId
                        || event.getEventTime() - downTime > ViewConfiguration.getLongPressTimeout()
                        || !(dy * dy + dx * dx <= slop * slop) || view.getScrollState() != 0
                        || view.findChildViewUnder(event.getX(), event.getY()) != null ? false : trueValue;
                armed = false;
                pointerId = -1;
                if (fire) {
                    listener.invoke();
                }
            }
        } else {
            // A touch arms only when it uses one pointer, the list is idle and no child lies under
            // it.
            armed = event.getPointerCount() != 1 || view.getScrollState() != 0
                    || view.findChildViewUnder(event.getX(), event.getY()) != null ? false : trueValue;
            pointerId = event.getPointerId(0);
            downX = event.getX();
            downY = event.getY();
            downTime = event.getEventTime();
        }
        return false;
    }

    @Override
    public final void requestDisallowIntercept(boolean reset) {
        // When a child takes over the gesture, the pending tap is dropped so it cannot fire later.
        if (reset) {
            armed = false;
            pointerId = -1;
        }
    }
}
