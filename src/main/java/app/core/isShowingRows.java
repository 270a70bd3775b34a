package app.core;

import android.app.ActivityManager;
import java.util.List;

/** The API 30 exit-history read the previous-exit capture calls. */
public final class isShowingRows {

    private isShowingRows() {}

    /**
     * This package's most recent recorded exit, as a one-element list (empty when none is
     * recorded); the caller takes its last element.
     */
    public static List getHistoricalExitInfos(ActivityManager activityManager) {
        return activityManager.getHistoricalProcessExitReasons(null, 0, 1);
    }
}
