/*
 * Slows RecyclerView smooth scrolling by tying its speed to screen density.
 */
package app.core;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

public final class MetricsSpeedCalculator extends LinearSmoothScroller {
    public MetricsSpeedCalculator(Context context) {
        super(context);
    }

    @Override
    public final float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // This is milliseconds per pixel. At 320 dpi it gives 0.3125 ms, so a 1000 px scroll takes
        // about 312 ms.
        return 100.0f / displayMetrics.densityDpi;
    }
}
