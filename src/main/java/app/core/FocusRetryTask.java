/*
 * Tries again and again to move focus onto one series poster in a RecyclerView and, once focus
 * lands, schedules a follow-up update for that series. The task reposts itself on the adapter's
 * main handler until focus is taken or the shared retry counter reaches the adapter's limit; at
 * the limit the pending scroll is cancelled. Each run first checks that its token still equals the
 * adapter's scrollGeneration and that the same RecyclerView still holds this adapter and has
 * focus. If a newer request has started or the list has changed, the chain ends without a retry.
 */
package app.core;

import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public final class FocusRetryTask implements Runnable {
    public final ModernSeriesPosterAdapter owner;
    public final RecyclerView recyclerView;
    public final int position;
    public final int targetIndex;
    public final LinearLayoutManager layoutManager;
    /**
     * Counter object shared by every repost of this task, so the attempt count carries over from
     * one postDelayed to the next.
     */
    public final ChannelState2 retries;
    public final int expectedToken;

    public FocusRetryTask(int i, ModernSeriesPosterAdapter modernSeriesPosterAdapter, RecyclerView recyclerView, int i2, int i3, LinearLayoutManager linearLayoutManager, ChannelState2 channelState2) {
        this.expectedToken = i;
        this.owner = modernSeriesPosterAdapter;
        this.recyclerView = recyclerView;
        this.position = i2;
        this.targetIndex = i3;
        this.layoutManager = linearLayoutManager;
        this.retries = channelState2;
    }

    @Override
    public final void run() {
        if (this.expectedToken == this.owner.scrollGeneration && this.owner.recyclerView == this.recyclerView && this.recyclerView.getAdapter() == this.owner && this.recyclerView.hasFocus()) {
            List items = this.owner.items;
            Series series = (Series) ListUtils.getOrNull(this.position, items);
            // Checking the series id at the position catches a list that changed after the task
            // was queued; a mismatch also ends the chain silently.
            if (series != null && series.getSeriesId() == this.targetIndex) {
                View findViewByPosition = this.layoutManager.findViewByPosition(this.position);
                boolean z = this.recyclerView.isComputingLayout();
                ModernSeriesPosterAdapter modernSeriesPosterAdapter = this.owner;
                Handler handler = modernSeriesPosterAdapter.mainHandler;
                // Focus is requested only outside a layout pass, and only once a view exists for
                // the position.
                if (!z && findViewByPosition != null && findViewByPosition.requestFocus()) {
                    modernSeriesPosterAdapter.pendingRunnable = null;
                    // Any earlier deferred update is removed before a new one is posted, so this
                    // path leaves at most one queued.
                    DeferredItemUpdate deferredItemUpdate = modernSeriesPosterAdapter.pendingScroll;
                    if (deferredItemUpdate != null) {
                        handler.removeCallbacks(deferredItemUpdate);
                    }
                    Series series2 = (Series) ListUtils.getOrNull(this.position, items);
                    if (series2 != null) {
                        int seriesId = series2.getSeriesId();
                        int i = modernSeriesPosterAdapter.scrollGeneration;
                        // The new update carries the current generation and fires after 90 ms.
                        handler.postDelayed(modernSeriesPosterAdapter.pendingScroll = new DeferredItemUpdate(i, modernSeriesPosterAdapter, seriesId, 1), 90L);
                    }
                    return;
                }
                // focus not taken yet: retry until the attempt limit, then give up
                if (++this.retries.value < modernSeriesPosterAdapter.maxLength) {
                    // With maxLength 5 and the counter starting at 0, failures raise it to 1
                    // through 4 and repost. The fifth failure brings it to 5, which is not below
                    // the limit, so the scroll is cancelled.
                    handler.postDelayed(this, modernSeriesPosterAdapter.focusDelayMs);
                } else {
                    modernSeriesPosterAdapter.cancelPendingScroll();
                }
            }
        }
    }
}
