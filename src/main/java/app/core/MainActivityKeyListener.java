/*
 * Handles D-pad keys for MainActivity's fragment container while glossy TV mode is on. With kind 0
 * a down press goes to the showLeanbackLayout method of a ModernSeriesFragment; with any other
 * kind it goes to the leaveSearch method of a ModernVodFragment.
 */
package app.core;

import com.renmerix.mooda.tv.R;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.renmerix.mooda.tv.activities.MainActivity;

import java.util.concurrent.atomic.AtomicInteger;

public final class MainActivityKeyListener implements View.OnKeyListener {
    public final int kind;
    public final MainActivity activity;

    public MainActivityKeyListener(int i, MainActivity mainActivity) {
        this.kind = i;
        this.activity = mainActivity;
    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        switch (this.kind) {
            case 0:
                AtomicInteger atomicInteger = MainActivity.instanceCounter;
                // Key code 20 is KEYCODE_DPAD_DOWN and action 0 is ACTION_DOWN, so only the press
                // is handled, not the release.
                if (i == 20 && keyEvent.getAction() == 0 && AppHelper.isGlossyTvMode(this.activity)) {
                    Fragment fragment = this.activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                    ModernSeriesFragment modernSeriesFragment = fragment instanceof ModernSeriesFragment ? (ModernSeriesFragment) fragment : null;
                    // Returning true consumes the key. If another fragment is showing or
                    // showLeanbackLayout returns false, the event is left unconsumed.
                    return modernSeriesFragment != null && modernSeriesFragment.showLeanbackLayout();
                }
                return false;
            default:
                AtomicInteger atomicInteger2 = MainActivity.instanceCounter;
                if (i == 20 && keyEvent.getAction() == 0 && AppHelper.isGlossyTvMode(this.activity)) {
                    Fragment fragment2 = this.activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                    ModernVodFragment modernVodFragment = fragment2 instanceof ModernVodFragment ? (ModernVodFragment) fragment2 : null;
                    // Same rule: the key is consumed only when a ModernVodFragment is shown and
                    // leaveSearch returns true.
                    return modernVodFragment != null && modernVodFragment.leaveSearch();
                }
                return false;
        }
    }
}
