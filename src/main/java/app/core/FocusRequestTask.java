/*
 * A Runnable that gives focus to a stored view and writes a debug line; target 0 logs it as the
 * VOD container and any other value as the Series container.
 */
package app.core;

import android.view.View;

import com.renmerix.mooda.tv.activities.MainActivity;

import java.util.concurrent.atomic.AtomicInteger;

public final class FocusRequestTask implements Runnable {
    public final View view;
    public final MainActivity activity;
    public final int target;

    public FocusRequestTask(View view, MainActivity mainActivity, int i) {
        this.target = i;
        this.view = view;
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        View view = this.view;
        // Both branches call requestFocus on the same view, so the target only chooses the log
        // text and never changes where focus goes.
        switch (this.target) {
            case 0:
                AtomicInteger atomicInteger = MainActivity.instanceCounter;
                view.requestFocus();
                mainActivity.getClass();
                MainActivity.debugLog("[FOCUS] Requested focus on VOD fragment container");
                return;
            default:
                AtomicInteger atomicInteger2 = MainActivity.instanceCounter;
                view.requestFocus();
                mainActivity.getClass();
                MainActivity.debugLog("[FOCUS] Requested focus on Series fragment container");
                return;
        }
    }
}
