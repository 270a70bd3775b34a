/*
 * Static helpers that call platform APIs directly. They register a broadcast receiver with a flags
 * argument, require storage not low for a scheduled job, and start a foreground service, passing
 * each argument straight through.
 */
package app.core;

import android.app.job.JobInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class ApiCompat {
    public static Intent registerReceiverCompat(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        return context.registerReceiver(broadcastReceiver, intentFilter, 4);
    }

    public static void setStorageNotLowRequired(JobInfo.Builder builder) {
        builder.setRequiresStorageNotLow(true);
    }

    public static void startForegroundServiceCompat(Context context, Intent intent) {
        context.startForegroundService(intent);
    }
}
