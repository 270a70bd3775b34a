/*
 * A deferred focus request for a channel row in DashboardFragment that acts only if nothing has
 * changed since it was posted: scrollPosition must still equal expectedId, no item may already
 * hold focus, the RecyclerView must exist, and the adapter position must still map to the same
 * holder.
 */
package app.core;

import androidx.recyclerview.widget.RecyclerView;

public final class ScrollRetryTask implements Runnable {
    public final DashboardFragment owner;
    public final int expectedId;
    public final int adapterPosition;
    public final ChannelViewHolder3 holder;
    public final int targetOffset;
    public final Integer fallbackOffset;

    public ScrollRetryTask(int i, DashboardFragment dashboardFragment, int i2, ChannelViewHolder3 channelViewHolder3, int i3, Integer num) {
        this.expectedId = i;
        this.owner = dashboardFragment;
        this.adapterPosition = i2;
        this.holder = channelViewHolder3;
        this.targetOffset = i3;
        this.fallbackOffset = num;
    }

    @Override
    public final void run() {
        DashboardFragment dashboardFragment = this.owner;
        // If the scroll position moved on or an item already has focus, the request is stale and
        // is dropped.
        if (this.expectedId == dashboardFragment.scrollPosition && !dashboardFragment.hasFocusedItem()) {
            RecyclerView recyclerView = dashboardFragment.recyclerView;
            if (recyclerView == null) {
                return;
            }
            // The identity check stops the task from focusing a holder that was recycled for
            // another position while it waited.
            if (recyclerView.findViewHolderForAdapterPosition(this.adapterPosition) == this.holder) {
                int i = this.targetOffset;
                // A negative targetOffset means fallbackOffset is used, e.g. -1 with a fallback of
                // 3 focuses index 3; fallbackOffset must then be non-null or unboxing throws.
                if (i < 0) {
                    i = this.fallbackOffset.intValue();
                }
                int defaultState = ChannelViewHolder3.DEFAULT_STATE;
                this.holder.focusItem(i, false);
            }
        }
    }
}
