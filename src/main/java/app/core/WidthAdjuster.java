/*
 * Sets channelListView2's width to a percentage of epgProgressTrack's width, retrying until that
 * track has a measured width. Mode 1 clamps the percent and posts a mode 0 task. Mode 0 either
 * schedules another mode 1 round after 40 ms or applies the width. The two modes take their
 * arguments in swapped order.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;

import com.renmerix.mooda.tv.activities.MainActivity;

import java.util.concurrent.atomic.AtomicInteger;

public final class WidthAdjuster implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final int firstArg;
    public final int secondArg;

    public WidthAdjuster(MainActivity mainActivity, int first, int second, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
        this.firstArg = first;
        this.secondArg = second;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        switch (this.mode) {
            case 0: {
                // firstArg is the retry count, secondArg the width in percent
                int attempts = this.firstArg;
                int percent = this.secondArg;
                int width = mainActivity.epgProgressTrack.getWidth();
                // Retries stop once the count reaches 8; if the track is still unmeasured then,
                // newWidth stays 0.
                if (width <= 0 && attempts < 8) {
                    // Not measured yet, try again shortly
                    mainActivity.channelListView2.postDelayed(new WidthAdjuster(mainActivity, percent, attempts, 1), 40L);
                    return;
                }
                int newWidth = 0;
                if (width > 0) {
                    // Integer division truncates, and then a floor of 1 applies: width 333 at 30
                    // percent gives 99, and width 3 at 10 percent gives 0, which becomes 1.
                    newWidth = width * percent / 100;
                    if (newWidth < 1) {
                        newWidth = 1;
                    }
                }
                View channelList = mainActivity.channelListView2;
                ViewGroup.LayoutParams layoutParams = channelList.getLayoutParams();
                layoutParams.width = newWidth;
                channelList.setLayoutParams(layoutParams);
                return;
            }
            default: {
                // firstArg is the width in percent, secondArg the retry count
                AtomicInteger atomicInteger = MainActivity.instanceCounter;
                mainActivity.getClass();
                int percent = kotlin.ranges.RangesKt.coerceIn(this.firstArg, 0, 100);
                // The arguments are swapped back into mode 0 order, with the count raised by one
                // each round.
                mainActivity.channelListView2.post(new WidthAdjuster(mainActivity, this.secondArg + 1, percent, 0));
                return;
            }
        }
    }
}
