/*
 * Handles clicks on the pairing scan screen, with kind choosing the action: kind 0 restarts
 * scanning, and any other value closes the activity.
 */
package app.core;

import android.view.View;

import com.renmerix.mooda.tv.activities.PairingScanActivity;

public final class PairingClickListener implements View.OnClickListener {
    public final int kind;
    public final PairingScanActivity activity;

    public PairingClickListener(PairingScanActivity activity, int kind) {
        this.kind = kind;

        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        PairingScanActivity scanActivity = this.activity;
        switch (kind) {
            case 0:
                // A restart happens only while neither a scan nor a pairing is in progress, so
                // clicks during either are ignored; resetScan runs before startScan.
                if (!(scanActivity.isScanning || scanActivity.isPairing)) {
                    scanActivity.resetScan();
                    scanActivity.startScan();
                }
                break;
            default:
                int launchCount = PairingScanActivity.launchCount;
                scanActivity.finish();
                break;
        }
    }
}
