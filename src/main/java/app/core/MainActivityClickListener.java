/*
 * Handles clicks on a text view, with the behaviour picked by the mode number given at
 * construction. Both modes act only while that text view is a direct child of the group returned
 * by the activity's channelAdapter(). Mode 0 leaves timeshift, or hides overlays during catch-up,
 * while any other mode resumes timeshift.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renmerix.mooda.tv.activities.MainActivity;

import java.util.concurrent.atomic.AtomicInteger;

public final class MainActivityClickListener implements View.OnClickListener {

    public final int type;

    public final MainActivity activity;

    public final TextView textView;

    public MainActivityClickListener(MainActivity mainActivity, TextView textView, int i) {
        this.type = i;
        this.activity = mainActivity;
        this.textView = textView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ViewGroup channelAdapter;
        switch (this.type) {
            case 0:
                AtomicInteger counter = MainActivity.instanceCounter;
                // The null check comes first because channelAdapter() may return null; mode 0 also
                // needs timeshift active and the key-consumed flag clear.
                if ((channelAdapter = this.activity.channelAdapter()) != null && this.textView.getParent() == channelAdapter && this.activity.timeShiftActive && !this.activity.keyConsumedFlag) {
                    // Catch-up wins over leaving timeshift: with both flags set, only the overlays
                    // are hidden.
                    if (this.activity.catchUpActive) {
                        this.activity.hideOverlays();
                        return;
                    } else {
                        this.activity.exitTimeshift();
                        return;
                    }
                }
                return;
            default:
                AtomicInteger counter2 = MainActivity.instanceCounter;
                ViewGroup channelAdapter2 = this.activity.channelAdapter();
                if (channelAdapter2 != null && this.textView.getParent() == channelAdapter2) {
                    this.activity.resumeTimeshift();
                }
                return;
        }
    }
}
