/*
 * Runs one of several sync jobs on the calling thread, chosen by the integer mode fixed at
 * construction. Modes 0, 3, 4 and 5 all call PreferenceSync.syncWithRetry with the application
 * context, and modes 0 and 5 first clear the pushScheduled or retryScheduled flag. Mode 1 syncs
 * paired state, blocking on the IO dispatcher, and mode 2 calls syncIfStale.
 */
package app.core;

import kotlin.Unit;

import android.content.Context;

import java.util.LinkedHashMap;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

/**
 * The preference and paired-state sync jobs, moved out of BackgroundCleanupTask, whose modes 0
 * to 5 they were. Mode picks the job.
 */
public final class PreferenceSyncTask implements Runnable {
    public final int mode;

    public final Context context;

    public PreferenceSyncTask(Context context, int i) {
        this.mode = i;
        this.context = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Context context = this.context;
        switch (this.mode) {
            case 0:
                PreferenceSync.pushScheduled.set(false);
                PreferenceSync.INSTANCE.syncWithRetry(0, context.getApplicationContext());
                return;
            case 1:
                AppUtils3.checkNotNull(context);
                // While the collections_reset_pending flag in these preferences is set, the
                // paired-state sync is skipped entirely; the flag defaults to false when absent.
                if (!context.getSharedPreferences("mooda_preference_sync", 0).getBoolean("collections_reset_pending", false)) {
                    DevicePairingManager instance = DevicePairingManager.forContext(context);
                    if (instance.isLinked() || instance.hasPairingState()) {
                        Object result;
                        try {
                            LinkedHashMap linkedHashMap = UserDataSync.syncPreferences;
                            // runBlocking holds this thread until PairedStateSyncer finishes on
                            // the IO dispatcher, and any Throwable it throws is caught and wrapped
                            // in Failure2 instead of escaping run.
                            BuildersKt.runBlocking(Dispatchers.getIO(), new PairedStateSyncer(context));
                            result = Unit.INSTANCE;
                        } catch (Throwable th) {
                            result = new Failure2(th);
                        }
                        // A failed paired-state sync is only reported as an analytics event and is
                        // not rethrown, so the caller never sees the failure.
                        if (Result.exceptionOrNull(result) != null) {
                            AnalyticsHelper.logEvent(9, 7, 0, null, 0, 0L, false, false, 252);
                        }
                    }
                }
                return;
            case 2:
                PreferenceSync preferenceSync = PreferenceSync.INSTANCE;
                AppUtils3.checkNotNull(context);
                PreferenceSync.syncIfStale(context);
                return;
            case 3:
                PreferenceSync.INSTANCE.syncWithRetry(0, context.getApplicationContext());
                return;
            case 4:
                PreferenceSync.INSTANCE.syncWithRetry(0, context.getApplicationContext());
                return;
            case 5:
                PreferenceSync.retryScheduled.set(false);
                PreferenceSync.INSTANCE.syncWithRetry(0, context.getApplicationContext());
                return;
            // Any mode outside 0 to 5 does nothing.
            default:
                return;
        }
    }
}
