/*
 * Detects a drag that leaves a view after touch-down and then streams the rest of the gesture to a
 * popup's controller. onTouch runs in two modes chosen by isTracking. In idle mode it schedules
 * two delayed TouchHoldTask callbacks on press and watches moves. In tracking mode it re-maps each
 * event into the controller's screen position. Subclasses supply the popup through getPopup and
 * decide in onLongPress whether forwarding starts.
 */
package app.core;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public abstract class LongPressTouchListener implements View.OnTouchListener, View.OnAttachStateChangeListener {

    public final View view;

    /**
     * Scaled touch slop for this display, used to widen the view's bounds before a move counts as
     * leaving the view.
     */
    public final float touchSlop;

    public final int tapTimeout;

    public final int longPressTimeout;

    public TouchHoldTask pendingLongPress;

    public TouchHoldTask pendingTap;

    /**
     * True while events go to the popup controller; each onTouch call sets it again.
     */
    public boolean isTracking;

    /**
     * Pointer id recorded on ACTION_DOWN, used to find that pointer during moves and passed on to
     * the controller; reset to -1 on detach.
     */
    public int activePointerId;

    /**
     * Reused scratch array for getLocationOnScreen, so forwarding an event does not allocate a new
     * array.
     */
    public final int[] locationBuffer = new int[2];

    public LongPressTouchListener(View view) {
        this.view = view;
        view.setLongClickable(true);
        view.addOnAttachStateChangeListener(this);
        this.touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        int i = ViewConfiguration.getTapTimeout();
        this.tapTimeout = i;
        // Midpoint of the tap and long-press timeouts; for example, a tap timeout of 100 ms and a
        // long-press timeout of 500 ms give 300 ms.
        this.longPressTimeout = (ViewConfiguration.getLongPressTimeout() + i) / 2;
    }

    public final void cancelPendingCallbacks() {
        TouchHoldTask tapTask = this.pendingTap;
        if (tapTask != null) {
            this.view.removeCallbacks(tapTask);
        }
        TouchHoldTask longPressTask = this.pendingLongPress;
        if (longPressTask != null) {
            this.view.removeCallbacks(longPressTask);
        }
    }

    /**
     * Returns true in every case, which onTouch turns into forwarding == false, so tracking ends
     * once the popup has been dismissed or found inactive.
     */
    public boolean dismissPopup() {
        Overlay popup = getPopup();
        if (popup != null && popup.isActive()) {
            popup.dismiss();
        }
        return true;
    }

    public abstract Overlay getPopup();

    public abstract boolean onLongPress();

    @Override
    public final void onViewAttachedToWindow(View view) {
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        // Detaching resets tracking and removes only the task held in pendingLongPress.
        this.isTracking = false;
        this.activePointerId = -1;
        TouchHoldTask longPressTask = this.pendingLongPress;
        if (longPressTask != null) {
            this.view.removeCallbacks(longPressTask);
        }
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        boolean forwarding;
        boolean wasTracking = this.isTracking;
        View view2 = this.view;
        if (wasTracking) {
            Overlay popup = getPopup();
            if (popup != null && popup.isActive()) {
                Controller activeView = popup.getController();
                if (activeView != null && activeView.isShown()) {
                    // Translate the event into the popup's coordinates and hand it over
                    MotionEvent obtainNoHistory = MotionEvent.obtainNoHistory(motionEvent);
                    int[] iArr = this.locationBuffer;
                    view2.getLocationOnScreen(iArr);
                    obtainNoHistory.offsetLocation((float) iArr[0], (float) iArr[1]);
                    activeView.getLocationOnScreen(iArr);
                    obtainNoHistory.offsetLocation((float) (-iArr[0]), (float) (-iArr[1]));
                    boolean handleForwardedTouch = activeView.handleForwardedTouch(obtainNoHistory, this.activePointerId);
                    obtainNoHistory.recycle();
                    int actionMasked = motionEvent.getActionMasked();
                    // Tracking continues only while the controller accepts the event and the event
                    // is not ACTION_UP (1) or ACTION_CANCEL (3); otherwise the popup is dismissed
                    // below.
                    if (handleForwardedTouch && actionMasked != 1 && actionMasked != 3) {
                        this.isTracking = true;
                        return true;
                    }
                }
            }
            forwarding = !dismissPopup();
        } else {
            forwarding = false;
            if (view2.isEnabled()) {
                int actionMasked2 = motionEvent.getActionMasked();
                if (actionMasked2 != 0) {
                    if (actionMasked2 != 1) {
                        if (actionMasked2 != 2) {
                            if (actionMasked2 == 3) {
                                cancelPendingCallbacks();
                            }
                        } else {
                            // On ACTION_MOVE, the pointer counts as leaving once it is outside the
                            // view expanded by the slop on every side: with a width of 200 and a
                            // slop of 8, x must stay in [-8, 208).
                            int findPointerIndex = motionEvent.findPointerIndex(this.activePointerId);
                            if (findPointerIndex >= 0) {
                                float x = motionEvent.getX(findPointerIndex);
                                float y = motionEvent.getY(findPointerIndex);
                                float f = this.touchSlop;
                                float f2 = -f;
                                if (!(x >= f2) || !(y >= f2) || !(x < (float) (view2.getRight() - view2.getLeft()) + f) || !(y < (float) (view2.getBottom() - view2.getTop()) + f)) {
                                    cancelPendingCallbacks();
                                    // Pending callbacks are dropped and the parent is told not to
                                    // intercept, so a scrolling container does not take the
                                    // gesture before onLongPress decides.
                                    view2.getParent().requestDisallowInterceptTouchEvent(true);
                                    if (onLongPress()) {
                                        forwarding = true;
                                    }
                                }
                            }
                        }
                    } else {
                        cancelPendingCallbacks();
                    }
                } else {
                    this.activePointerId = motionEvent.getPointerId(0);
                    // On ACTION_DOWN each task is created once and then reused. The kind-0 task is
                    // posted after tapTimeout and the kind-1 task after the averaged timeout.
                    // ACTION_UP and ACTION_CANCEL remove both tasks.
                    if (this.pendingLongPress == null) {
                        this.pendingLongPress = new TouchHoldTask(this, 0);
                    }
                    view2.postDelayed(this.pendingLongPress, (long) this.tapTimeout);
                    if (this.pendingTap == null) {
                        this.pendingTap = new TouchHoldTask(this, 1);
                    }
                    view2.postDelayed(this.pendingTap, (long) this.longPressTimeout);
                }
            }
            if (forwarding) {
                // Cancel the view's own gesture once forwarding starts
                long uptimeMillis = SystemClock.uptimeMillis();
                MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                view2.onTouchEvent(obtain);
                obtain.recycle();
            }
        }
        this.isTracking = forwarding;
        // The event that ends tracking is still consumed, because wasTracking is true.
        if (forwarding || wasTracking) {
            return true;
        }
        return false;
    }
}
