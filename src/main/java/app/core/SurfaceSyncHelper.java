/*
 * Static helpers: one creates a named SurfaceSyncGroup, and the other sets a SurfaceView's surface
 * lifecycle to mode 2, which follows attachment.
 */
package app.core;

import android.view.SurfaceView;
import android.window.SurfaceSyncGroup;

public abstract class SurfaceSyncHelper {
    public static SurfaceSyncGroup createSyncGroup() {
        return new SurfaceSyncGroup("exo-sync-b-334901521");
    }

    public static void enableSurfaceLifecycle(SurfaceView surfaceView) {
        surfaceView.setSurfaceLifecycle(2);
    }
}
