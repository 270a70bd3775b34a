package app.core;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renmerix.mooda.tv.activities.MainActivity;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Touch listener for a text view on the phone layout.
 * Handles these gesture phases:
 *   1. ACTION_DOWN  — snapshot the X/Y where the finger landed so the swipe
 *                      direction can be computed.
 *   2. ACTION_MOVE  — detect an upward dominant-vector swipe to open the
 *                      catch-up carousel, or a downward one to hide the overlays.
 *   3. ACTION_UP    — if no swipe was triggered, treat the gesture
 *                      as a tap and forward it to the target view.
 */
public final class PhoneTouchListener implements View.OnTouchListener {
    public final MainActivity activity;
    public final TextView target;

    public PhoneTouchListener(TextView target, MainActivity activity) {
        this.activity = activity;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        AtomicInteger counter = MainActivity.instanceCounter;
        ViewGroup channelParent = activity.channelAdapter();
        // Touches outside the channel container return false, so other listeners can handle them.
        if (channelParent == null || view.getParent() != channelParent) return false;

        switch (event.getActionMasked()) {

            case 0: // MotionEvent.ACTION_DOWN
                // Record where the finger first touched — all subsequent MOVE events
                // will be compared against this position to compute the swipe vector.
                activity.scaleFactor = event.getRawX();
                activity.touchDownY = event.getRawY();
                // isInfoBarOpen doubles as "a swipe already fired in this gesture"; it is cleared
                // on every new touch-down.
                activity.isInfoBarOpen = false;
                break;

            case 2: // MotionEvent.ACTION_MOVE
                // Guard: if a swipe was already triggered in this gesture,
                // don't scan for another one until the gesture completes.
                if (activity.isInfoBarOpen || !activity.timeShiftActive) break;

                float deltaX = event.getRawX() - activity.scaleFactor;  // +X = right, -X = left
                float deltaY = event.getRawY() - activity.touchDownY;   // +Y = down,  -Y = up

                float swipeMinDistance = DimensionRange.resolveViewDimensionDefault(
                        activity.channelCountView(), 0.08f, 28f, 4);

                // The vertical move must exceed 1.2 times the horizontal one: deltaY -60 with
                // deltaX 45 fires (60 > 54), but deltaX 55 does not (60 < 66). The upward swipe
                // needs only time shift, while the downward one also needs catch-up active.
                if (!activity.keyConsumedFlag && deltaY < -swipeMinDistance && Math.abs(deltaY) > Math.abs(deltaX) * 1.2f) {
                    // Upward swipe → open the catch-up carousel
                    activity.isInfoBarOpen = true;
                    MainActivity.debugLog("[PHONE_TOUCH] TimeShift arrow up swipe - opening catch-up carousel");
                    activity.resumeTimeshift();

                } else if (!activity.keyConsumedFlag && activity.catchUpActive && deltaY > swipeMinDistance && Math.abs(deltaY) > Math.abs(deltaX) * 1.2f) {
                    // Downward swipe while catch-up is active → hide the overlays
                    activity.isInfoBarOpen = true;
                    activity.hideOverlays();

                }
                break;

            case 1: // MotionEvent.ACTION_UP
                // If a swipe was triggered (case 2 section), skip the click.
                boolean gestureTriggered = activity.isInfoBarOpen;
                activity.isInfoBarOpen = false;
                if (!gestureTriggered) {
                    // The tap is delivered by hand because this listener consumes the gesture.
                    target.performClick();
                }
                break;

            case 3: // MotionEvent.ACTION_CANCEL
                // System took over the gesture
                activity.isInfoBarOpen = false;
                break;
        }
        // Every event in the container is consumed, including unhandled actions, so the view's own
        // click handling never runs.
        return true;
    }
}
