/*
 * Handles dialog button clicks for MainActivity, and kind picks the response. Kind 0 closes the
 * channel-switch flow and restarts refresh timing, kind 1 swaps the seek picker for the dashboard,
 * and any other kind ends the app.
 */
package app.core;

import android.content.DialogInterface;
import android.os.SystemClock;

import com.renmerix.mooda.tv.activities.MainActivity;

import java.util.concurrent.atomic.AtomicInteger;

public final class DialogClickListener2 implements DialogInterface.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public DialogClickListener2(int i, MainActivity mainActivity) {
        this.kind = i;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = this.activity;
                // Stops the pending idle countdown before clearing the dialog reference so it
                // cannot fire after the choice.
                mainActivity.channelHandler.removeCallbacks(mainActivity.idleCountdownTask);
                mainActivity.channelSwitchDialog = null;
                // elapsedRealtime is monotonic, so later interval checks are unaffected by
                // wall-clock changes.
                mainActivity.lastChannelChangeTime = SystemClock.elapsedRealtime();
                mainActivity.scheduleChannelRefresh();
                return;
            case 1:
                AtomicInteger atomicInteger = MainActivity.instanceCounter;
                MainActivity mainActivity2 = this.activity;
                mainActivity2.dismissSeekPicker();
                mainActivity2.showDashboard();
                return;
            default:
                MainActivity mainActivity3 = this.activity;
                AtomicInteger atomicInteger2 = MainActivity.instanceCounter;
                // finishAffinity closes the task's activities, then System.exit(0) ends the
                // process.
                mainActivity3.finishAffinity();
                System.exit(0);
                return;
        }
    }
}
