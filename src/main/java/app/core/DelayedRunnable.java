/*
 * Delayed Runnable whose action depends on which constructor built it. Kind 0 continues a channel
 * guide progress update, and kind 1 scrolls a season pager. Each branch first checks its stored
 * token or the current adapter, so a run that is no longer current does nothing.
 */
package app.core;

import com.renmerix.mooda.tv.activities.SeriesDetailActivity;

public final class DelayedRunnable implements Runnable {
    public final int kind;
    public final Object target;
    /**
     * Snapshot taken at creation; at run time it is compared or forwarded to tell a stale run from
     * the current one.
     */
    public final long token;
    public final androidx.recyclerview.widget.RecyclerView.Adapter listener;
    public final int position;

    public DelayedRunnable(ChannelViewHolder2 channelViewHolder2, long token, ChannelGuideAdapter channelGuideAdapter, int position) {
        this.kind = 0;
        this.target = channelViewHolder2;
        this.token = token;
        this.listener = channelGuideAdapter;
        this.position = position;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                ChannelViewHolder2 channelViewHolder2 = (ChannelViewHolder2) this.target;
                // A newer click replaces lastClickTime, so a mismatch means this run is stale; a
                // null lastChannelId leaves nothing to update.
                if (channelViewHolder2.lastClickTime != this.token || channelViewHolder2.lastChannelId == null) {
                    return;
                }
                ((ChannelGuideAdapter) this.listener).updateProgress(channelViewHolder2, channelViewHolder2.lastChannelId.intValue(), this.position + 1, this.token);
                return;
            default:
                SeriesDetailActivity seriesDetailActivity = (SeriesDetailActivity) this.target;
                SeasonPagerAdapter currentAdapter = seriesDetailActivity.getCurrentPagerAdapter();
                SeasonPagerAdapter seasonPagerAdapter = (SeasonPagerAdapter) this.listener;
                // Skips the scroll if another season's adapter is now shown or the activity is
                // finishing or destroyed.
                if (currentAdapter != seasonPagerAdapter || seriesDetailActivity.isFinishing() || seriesDetailActivity.isDestroyed()) {
                    return;
                }
                seasonPagerAdapter.scrollWhenReady(this.position, true, this.token);
                return;
        }
    }

    public DelayedRunnable(SeriesDetailActivity seriesDetailActivity, SeasonPagerAdapter seasonPagerAdapter, int position, long token) {
        this.kind = 1;
        this.target = seriesDetailActivity;
        this.listener = seasonPagerAdapter;
        this.position = position;
        this.token = token;
    }
}
