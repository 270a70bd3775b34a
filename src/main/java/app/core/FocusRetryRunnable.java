/*
 * Tries to give keyboard focus to one item of a channel row's RecyclerView, posting a fresh copy
 * of itself on the next animation frame with one fewer retry whenever the item isn't there or
 * refuses focus. Each run first checks that the holder still shows the same group and row key and
 * that the fragment's scroll position is unchanged, so a stale attempt stops without rescheduling.
 * When retries reach zero without success, the fragment is asked to schedule its reveal instead.
 */
package app.core;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class FocusRetryRunnable implements Runnable {
    public final int groupId;
    public final ChannelViewHolder3 channelHolder;
    public final int position;
    public final DashboardFragment fragment;
    public final String rowKey;
    public final int retries;
    public final int adapterPosition;

    public FocusRetryRunnable(int i, ChannelViewHolder3 channelViewHolder3, int i2, DashboardFragment dashboardFragment, String str, int i3, int i4) {
        this.groupId = i;
        this.channelHolder = channelViewHolder3;
        this.position = i2;
        this.fragment = dashboardFragment;
        this.rowKey = str;
        this.retries = i3;
        this.adapterPosition = i4;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ChannelViewHolder3 channelViewHolder3 = this.channelHolder;
        int i2 = channelViewHolder3.groupId;
        int i3 = this.groupId;
        // A holder rebound to another group means the captured target no longer applies, so the
        // chain ends here.
        if (i3 != i2) {
            return;
        }
        DashboardFragment dashboardFragment = this.fragment;
        if (this.position != dashboardFragment.scrollPosition || !ObjectUtils.equal(channelViewHolder3.rowKey, this.rowKey)) {
            return;
        }
        // With no fragment view, nothing is posted and the chain ends without calling
        // scheduleReveal.
        if (dashboardFragment.getView() != null) {
            RecyclerView recyclerView = channelViewHolder3.recyclerView;
            int i4 = this.adapterPosition;
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i4);
            if (viewHolder != null) {
                View view = viewHolder.itemView;
                // A refused focus request is handled like a missing holder and falls through to
                // the retry step.
                if (view != null && view.requestFocus()) {
                    return;
                }
            }
            // Retry on the next animation frame until the retries run out
            int i5 = this.retries;
            // Example: starting with retries 3, runs with 3, 2 and 1 each post another attempt,
            // and a failing run with 0 calls scheduleReveal, so at most four attempts are made.
            if (i5 > 0) {
                recyclerView.postOnAnimation(new FocusRetryRunnable(i3, channelViewHolder3, this.position, dashboardFragment, this.rowKey, i5 - 1, i4));
            } else {
                dashboardFragment.scheduleReveal();
            }
        }
    }
}
