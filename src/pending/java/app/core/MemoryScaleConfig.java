/*
 * Computes a memory scale for the device: 4 below API level 26, otherwise 1, dropped to 0 on
 * low-RAM devices at API 26 and above. It also keeps the ActivityManager and the display metrics
 * wrapped in a BoundedBuffer.
 */
package app.core;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

public final class MemoryScaleConfig {
    public static final int defaultScale;
    public final Context context;
    public final ActivityManager activityManager;
    public final BoundedBuffer metrics;
    public float scale;

    static {
        int i = Build.VERSION.SDK_INT;
        defaultScale = i < 26 ? 4 : 1;
    }

    public MemoryScaleConfig(Context context) {
        this.scale = defaultScale;
        this.context = context;
        this.activityManager = (ActivityManager) context.getSystemService("activity");
        this.metrics = new BoundedBuffer(context.getResources().getDisplayMetrics());
        if (Build.VERSION.SDK_INT >= 26) {
            if (this.activityManager.isLowRamDevice()) {
                this.scale = 0.0f;
            }
        }
    }
}
