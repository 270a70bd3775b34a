package app.core;

import android.app.Activity;
import android.os.Bundle;

public final class ActivityLifecycleTracker2 extends ActivityCallbacks {
    /**
     * Registers the dispatcher on every created activity. The saved state bundle is not used.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        SideSheetEdge.registerLifecycleDispatcher(activity);
    }
}
