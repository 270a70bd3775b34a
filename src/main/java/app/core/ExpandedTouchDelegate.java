/*
 * Routes touches that begin inside a touch area to a delegate view, and keeps routing them while
 * the finger drifts up to one touch slop beyond that area. onTouchEvent starts a press on a down
 * event inside innerBounds. While the press lasts it forwards move, up and cancel events, moving
 * each point into the delegate view's coordinates before dispatch. The pressed flag is the only
 * state carried from one event to the next.
 */
package app.core;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;

public final class ExpandedTouchDelegate extends TouchDelegate {
    public final Rect delegateBounds;
    public final View delegateView;
    public final Rect innerBounds;
    public final Rect slopBounds;
    public final int slop;
    public boolean pressed = false;

    /**
     * rect is the touch area and rect2 is the delegate view's bounds, both in the coordinates of
     * incoming events. slopBounds is rect grown by the scaled touch slop on every side: rect
     * (0,0,100,50) with slop 8 becomes (-8,-8,108,58).
     */
    public ExpandedTouchDelegate(Rect rect, Rect rect2, View view) {
        super(rect, view);
        this.slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        this.innerBounds = new Rect();
        Rect rect3 = new Rect();
        this.slopBounds = rect3;
        this.delegateBounds = new Rect();
        this.innerBounds.set(rect);
        rect3.set(rect);
        int inset = -this.slop;
        rect3.inset(inset, inset);
        this.delegateBounds.set(rect2);
        this.delegateView = view;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int action = event.getAction();
        boolean handled = false;
        boolean forward = true;
        boolean hit;
        if (action != 0) {
            // MotionEvent action codes: 0 is down, 1 up, 2 move, 3 cancel. Up and move take the
            // else branch. Cancel forwards only if a press is active, then clears it. Any other
            // action is not forwarded.
            if (action != 1 && action != 2) {
                if (action != 3) {
                    hit = true;
                    forward = false;
                } else {
                    forward = this.pressed;
                    this.pressed = false;
                    hit = true;
                }
            } else {
                forward = this.pressed;
                // a pressed touch that left the slop area no longer counts as a hit
                hit = !forward || this.slopBounds.contains(x, y);
            }
        } else if (this.innerBounds.contains(x, y)) {
            // A down inside the touch area starts a press and is forwarded. A down outside it is
            // dropped and leaves pressed unchanged.
            this.pressed = true;
            hit = true;
        } else {
            hit = true;
            forward = false;
        }
        if (forward) {
            Rect rect = this.delegateBounds;
            View view = this.delegateView;
            // A hit that falls outside the delegate's bounds is moved to the view's centre, so the
            // view treats it as inside. Other points are shifted by the bounds' top-left corner,
            // so (120,30) with left 100 and top 10 becomes (20,20). A pressed touch that has left
            // the slop area also takes this shifted path.
            if (hit && !rect.contains(x, y)) {
                event.setLocation((float) (view.getWidth() / 2), (float) (view.getHeight() / 2));
            } else {
                event.setLocation(x - rect.left, y - rect.top);
            }
            handled = view.dispatchTouchEvent(event);
        }
        return handled;
    }
}
