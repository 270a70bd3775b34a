package app.core;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.content.SharedPreferences;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Reports the previous process's exit (API 30+) to Crashlytics once, on the single-thread
 * executor it is handed, then shuts that executor down. (ViewAction's former kind 19.)
 */
public final class PreviousExitCapture implements Runnable {

    public final Object target;

    public final Object payload;

    public PreviousExitCapture(Object targetVal, Object payloadVal) {
        this.target = targetVal;
        this.payload = payloadVal;
    }

    @Override
    public final void run() {
        Context captureCtx = (Context) this.payload;
        try {
            Object service = captureCtx.getSystemService("activity");
            ActivityManager activityManagerRef = service instanceof ActivityManager ? (ActivityManager) service : null;
            if (activityManagerRef != null) {
                List exitList = isShowingRows.getHistoricalExitInfos(activityManagerRef);
                ApplicationExitInfo latestExit = (ApplicationExitInfo) CollectionUtils2.lastOrNull(exitList);
                if (latestExit != null) {
                    SharedPreferences prefs = captureCtx.getSharedPreferences("media_exit_diagnostics", 0);
                    long savedTimestamp = prefs.getLong("last_exit", 0L);
                    // Only an exit newer than the stored timestamp is reported, and the
                    // timestamp is saved after reporting. Each exit therefore reaches
                    // Crashlytics at most once.
                    if (latestExit.getTimestamp() > savedTimestamp) {
                        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                        crashlytics.setCustomKey("previous_exit_reason", latestExit.getReason());
                        crashlytics.setCustomKey("previous_exit_pss_kb", latestExit.getPss());
                        crashlytics.setCustomKey("previous_exit_rss_kb", latestExit.getRss());
                        crashlytics.log("Android previous process exit reason=" + latestExit.getReason()
                                + " pssKb=" + latestExit.getPss() + " rssKb=" + latestExit.getRss());
                        prefs.edit().putLong("last_exit", latestExit.getTimestamp()).apply();
                    }
                }
            }
        } catch (Throwable exitCaptureEx) {}
        // Capture errors are swallowed above, so the executor is always shut down.
        ExecutorService aiExecutor = (ExecutorService) this.target;
        aiExecutor.shutdown();
    }
}
