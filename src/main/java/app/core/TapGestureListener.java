package app.core;

import android.view.GestureDetector;
import android.view.MotionEvent;

import kotlin.jvm.functions.Function0;

/**
 * The gestures of TapGestureHelper: a confirmed single tap and a long press hand on where they
 * happened (x, y), a double tap hands on nothing. A press that moved past the touch slop is no
 * tap.
 */
public final class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final kotlin.jvm.functions.Function2 onSingleTap;
    public final TapGestureHelper helper;
    public final Function0 onDoubleTap;
    public final kotlin.jvm.functions.Function2 onLongPress;

    public TapGestureListener(kotlin.jvm.functions.Function2 onSingleTap, TapGestureHelper helper, Function0 onDoubleTap, kotlin.jvm.functions.Function2 onLongPress) {
        this.onSingleTap = onSingleTap;
        this.helper = helper;
        this.onDoubleTap = onDoubleTap;
        this.onLongPress = onLongPress;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        helper.tracking = true;
        helper.downX = e.getX();
        helper.downY = e.getY();
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (Math.abs(e2.getX() - helper.downX) > helper.touchSlop || Math.abs(e2.getY() - helper.downY) > helper.touchSlop) {
            helper.tracking = false;
        }
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (!helper.tracking) return false;
        onSingleTap.invoke(e.getX(), e.getY());
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (!helper.tracking) return false;
        onDoubleTap.invoke();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (!helper.tracking) return;
        helper.tracking = false;
        onLongPress.invoke(e.getX(), e.getY());
    }
}
