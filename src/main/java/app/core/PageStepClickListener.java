/*
 * Handles a click on one of two step buttons that move a shared counter in ChannelState2 and then
 * redraw through MainActivity.smartRefreshTask with the same list, holders, labels, channel and
 * dialog. The constructor used fixes the direction: the first builds a backward step (mode 0), the
 * second a forward step (mode 1). Both buttons can hold the same state object and so act on one
 * value. Each step that changes the counter then refreshes, passing false as the last argument.
 */
package app.core;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmerix.mooda.tv.activities.MainActivity;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Steps the EPG dialog back a day (mode 0) or forward a day (mode 1) and shows that day's page
 * (MainActivity.smartRefreshTask).
 */
public final class PageStepClickListener implements View.OnClickListener {
    /**
     * Set only by the constructors, 0 by the first and 1 by the second, and never changed
     * afterwards.
     */
    public final int mode;
    public final ChannelState2 state;
    public final RecyclerView list;
    public final ValueHolder4 pageHolder;
    public final TextView pageLabel;
    public final TextView countLabel;
    public final MainActivity activity;
    public final TextView hintLabel;
    public final TextView statusLabel;
    /**
     * Limits forward steps only; the backward step ignores it.
     */
    public final boolean cycleEnabled;
    public final ValueHolder4 indexHolder;
    public final Channel2 channel;
    public final Dialog dialog;

    public PageStepClickListener(final ChannelState2 state, final RecyclerView list, final ValueHolder4 pageHolder, final TextView pageLabel, final TextView countLabel, final MainActivity activity, final TextView hintLabel, final TextView statusLabel, final boolean cycleEnabled, final ValueHolder4 indexHolder, final Channel2 channel, final Dialog dialog) {
        this.mode = 0;
        this.state = state;
        this.list = list;
        this.pageHolder = pageHolder;
        this.pageLabel = pageLabel;
        this.countLabel = countLabel;
        this.activity = activity;
        this.hintLabel = hintLabel;
        this.statusLabel = statusLabel;
        this.cycleEnabled = cycleEnabled;
        this.indexHolder = indexHolder;
        this.channel = channel;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.mode) {
            case 0: {
                final AtomicInteger instanceCounter = MainActivity.instanceCounter;
                int page;
                ChannelState2 channelState2;
                // Stops at zero: from 2 a click gives 1, but from 0 nothing changes and no refresh
                // runs, so this path never makes the counter negative.
                if ((page = this.state.value) > 0) {
                    channelState2 = this.state;
                    --page;
                    channelState2.value = page;
                    MainActivity.smartRefreshTask(this.list, this.state, this.pageHolder, this.pageLabel, this.countLabel, this.activity, this.hintLabel, this.statusLabel, this.cycleEnabled, this.indexHolder, this.channel, this.dialog, false);
                    break;
                }
                break;
            }
            default: {
                final AtomicInteger instanceCounter = MainActivity.instanceCounter;
                // Without cycleEnabled the counter grows with no upper bound. With it, a step runs
                // only from values below 1, so 0 becomes 1, while 1 or more is left alone and
                // nothing is refreshed.
                if (!this.cycleEnabled || this.state.value < 1) {
                    final ChannelState2 state = this.state;
                    // The counter is written before the refresh, so smartRefreshTask receives the
                    // updated value through state.
                    ++state.value;
                    MainActivity.smartRefreshTask(this.list, this.state, this.pageHolder, this.pageLabel, this.countLabel, this.activity, this.hintLabel, this.statusLabel, this.cycleEnabled, this.indexHolder, this.channel, this.dialog, false);
                    break;
                }
                break;
            }
        }
    }

    /**
     * Argument order differs from the first constructor, with cycleEnabled first; only this
     * overload yields a forward step.
     */
    public PageStepClickListener(final boolean cycleEnabled, final ChannelState2 state, final RecyclerView list, final ValueHolder4 pageHolder, final TextView pageLabel, final TextView countLabel, final MainActivity activity, final TextView hintLabel, final TextView statusLabel, final ValueHolder4 indexHolder, final Channel2 channel, final Dialog dialog) {
        this.mode = 1;
        this.cycleEnabled = cycleEnabled;
        this.state = state;
        this.list = list;
        this.pageHolder = pageHolder;
        this.pageLabel = pageLabel;
        this.countLabel = countLabel;
        this.activity = activity;
        this.hintLabel = hintLabel;
        this.statusLabel = statusLabel;
        this.indexHolder = indexHolder;
        this.channel = channel;
        this.dialog = dialog;
    }
}
