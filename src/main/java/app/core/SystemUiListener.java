/*
 * Listens for system UI visibility changes and, on devices not detected as TVs, schedules a
 * TaskRunnable on the decor view 1200 ms after each change that leaves the navigation bar showing.
 * The TV check runs once and is stored in AppHelper.cachedIsTelevision for later calls to reuse.
 */
package app.core;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.Window;

// Posts a delayed task whenever the navigation bar becomes visible on a non-TV device.
public final class SystemUiListener implements View.OnSystemUiVisibilityChangeListener {
    public final Activity activity;
    public final View decorView;
    public final Window window;

    public SystemUiListener(Activity activity, View decorView, Window window) {
        this.activity = activity;
        this.decorView = decorView;
        this.window = window;
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        Activity activity = this.activity;
        View decorView = this.decorView;
        Window window = this.window;

        // A non-null cached value skips the configuration and PackageManager queries entirely.
        Boolean cached = AppHelper.cachedIsTelevision;
        boolean isTv;
        if (cached != null) {
            isTv = cached.booleanValue();
        } else {
            PackageManager pm = activity.getPackageManager();
            // UI_MODE_TYPE_TELEVISION = 0x4 (mask UI_MODE_TYPE_MASK = 0xf).
            boolean viaUiMode = (activity.getResources().getConfiguration().uiMode & 0xf) == 4;
            // Any one signal is enough: TV UI mode, or the television, leanback or leanback_only
            // system feature.
            isTv = viaUiMode
                    || pm.hasSystemFeature("android.hardware.type.television")
                    || pm.hasSystemFeature("android.software.leanback")
                    || pm.hasSystemFeature("android.software.leanback_only");
            AppHelper.cachedIsTelevision = isTv;
        }
        if (isTv) {
            return;
        }
        // With the flag set, navigation is still hidden and nothing is scheduled. Each change that
        // clears it posts a new task, so rapid changes can queue several tasks.
        if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0) {
            return;
        }
        decorView.postDelayed(
                new TaskRunnable(activity, window, decorView, 17),
                1200L);
    }
}
