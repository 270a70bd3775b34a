package app.core;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Posted scroll of a season's episode row to the chosen episode. It is dropped when the pager's
 * request token has moved on or the row holds another adapter; otherwise the row jumps there,
 * marks the episode selected and (on TV) focuses it.
 */
public final class ScrollPositionRunnable implements Runnable {
    public final long requestToken;
    public final SeasonPagerAdapter pagerAdapter;
    public final RecyclerView recyclerView;
    public final RecyclerView.Adapter adapter;
    public final int position;

    public ScrollPositionRunnable(long requestToken, SeasonPagerAdapter pagerAdapter, RecyclerView recyclerView, RecyclerView.Adapter adapter, int position) {
        this.requestToken = requestToken;
        this.pagerAdapter = pagerAdapter;
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void run() {
        if (this.requestToken != this.pagerAdapter.requestToken || this.recyclerView.getAdapter() != this.adapter) {
            return;
        }
        this.recyclerView.scrollToPosition(this.position);
        if (this.adapter instanceof EpisodeAdapter) {
            ((EpisodeAdapter) this.adapter).onEpisodeSelected(this.position);
        }
        this.pagerAdapter.requestFocusWithRetry(this.recyclerView, this.position, 0);
    }
}
