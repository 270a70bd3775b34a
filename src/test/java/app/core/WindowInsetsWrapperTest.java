/*
 * Wraps platform insets that have a status bar on top and a navigation bar at the bottom, then
 * reads them through the type bitmask, where ORing the bits merges the types. It also checks that
 * subtractInsets clamps each side at zero and returns the same object when nothing is taken away.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Insets;
import android.view.WindowInsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Wrapped platform insets answer per type, and reductions clamp at zero. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WindowInsetsWrapperTest {
    @Test
    public void readsTheInsetsOfEachType() {
        WindowInsets platform = new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.statusBars(), Insets.of(0, 24, 0, 0))
                .setInsets(WindowInsets.Type.navigationBars(), Insets.of(0, 0, 0, 48))
                .build();
        WindowInsetsWrapper insets = WindowInsetsWrapper.forView(null, platform);

        assertEquals(24, insets.impl.getInsets(1).top);
        assertEquals(48, insets.impl.getInsets(2).bottom);
        // The mask 1 | 2 merges both types: the top of 24 and the bottom of 48 land in one
        // EdgeInsets.
        assertEquals(EdgeInsets.of(0, 24, 0, 48), insets.impl.getInsets(1 | 2));
        // Unwrapping hands back the very platform object that was wrapped.
        assertSame(platform, insets.toWindowInsets());
    }

    @Test
    public void subtractingClampsAtZeroAndKeepsUnchangedInsets() {
        EdgeInsets insets = EdgeInsets.of(10, 20, 0, 5);
        // Side by side, 10-24 clamps to 0, 20-12 gives 8, 0-3 clamps to 0, and 5-0 stays 5.
        assertEquals(EdgeInsets.of(0, 8, 0, 5), WindowInsetsWrapper.subtractInsets(insets, 24, 12, 3, 0));
        // An all-zero subtraction returns the same instance, not an equal copy.
        assertSame(insets, WindowInsetsWrapper.subtractInsets(insets, 0, 0, 0, 0));
    }
}
