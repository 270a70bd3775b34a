/*
 * Feeds hand-made MotionEvents to BrightnessSwipeController on an activity whose 1280x720 mdpi
 * window has density 1, so pixels equal dp. Each test first puts a starting brightness into the
 * window attributes. It then sends a down and a move event, and in the first test an up event. It
 * checks the consumed flag that handleTouch returns and the screenBrightness left on the window.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A vertical swipe from the left edge sets the window brightness; elsewhere it does nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1280dp-h720dp-mdpi")
public class BrightnessSwipeControllerTest {

    /**
     * Down time and event time are the same instant, and the meta state is 0.
     */
    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /**
     * Writes the changed attributes back with setAttributes so the window holds the starting
     * brightness.
     */
    private static Activity activityAt(float brightness) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = brightness;
        activity.getWindow().setAttributes(params);
        return activity;
    }

    @Test
    public void swipeUpFromTheLeftEdgeBrightensAndIsConsumed() {
        Activity activity = activityAt(0.5f);
        BrightnessSwipeController controller = new BrightnessSwipeController(activity, () -> 0xFFFFFFFF);

        // A down event alone is not consumed, even at the left edge.
        assertFalse(controller.handleTouch(event(MotionEvent.ACTION_DOWN, 10f, 500f), true));
        // 200 px up at density 1 is 50 steps of 4 px: brightness rises by 0.5 and stops at 1.
        assertTrue(controller.handleTouch(event(MotionEvent.ACTION_MOVE, 10f, 300f), true));
        // The expected value is exactly 1 because the rise of 0.5 from 0.5 reaches the maximum.
        assertEquals(1.0f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        // The up event that ends an active swipe is consumed too.
        assertTrue(controller.handleTouch(event(MotionEvent.ACTION_UP, 10f, 300f), true));
    }

    @Test
    public void swipeAwayFromTheEdgeLeavesBrightnessAlone() {
        Activity activity = activityAt(0.5f);
        BrightnessSwipeController controller = new BrightnessSwipeController(activity, () -> 0xFFFFFFFF);

        // x = 640 is the middle of the 1280-wide screen, far from the left edge.
        controller.handleTouch(event(MotionEvent.ACTION_DOWN, 640f, 500f), true);
        // The same 200 px upward move is not consumed here, and brightness stays at 0.5.
        assertFalse(controller.handleTouch(event(MotionEvent.ACTION_MOVE, 640f, 300f), true));
        assertEquals(0.5f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
    }
}
