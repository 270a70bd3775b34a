/*
 * Runs a deferred focus step on the dashboard's RecyclerView, with the behavior chosen by which
 * constructor was used. Mode 0 re-focuses an item inside a channel row. Mode 1 retries focusing a
 * dashboard item once per animation frame until it succeeds or the retries run out. Both modes
 * share the `count`, `target` and `tag` fields, with different meanings in each.
 */
package app.core;

import androidx.recyclerview.widget.RecyclerView;

public final class ScrollRetryTask2 implements Runnable {
    public final int mode;
    public final DashboardFragment fragment;
    public final int position;
    public final int count;
    public final int target;
    public final Object tag;

    /**
     * In mode 0, `tag` holds the channel id. The target is focused only if the row's focused index
     * equals `count - 1`; for example, with a count of 5 the focused index must be 4.
     */
    public ScrollRetryTask2(DashboardFragment fragment, int position, String channelId, int count, int target) {
        this.mode = 0;
        this.fragment = fragment;
        this.position = position;
        this.tag = channelId;
        this.count = count;
        this.target = target;
    }

    /**
     * In mode 1, `count` is the number of retries still allowed and `tag` holds the focus anchor.
     */
    public ScrollRetryTask2(DashboardFragment fragment, int position, int count, int target, DashboardFocusAnchor anchor) {
        this.mode = 1;
        this.fragment = fragment;
        this.position = position;
        this.count = count;
        this.target = target;
        this.tag = anchor;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                RecyclerView.ViewHolder holder = this.fragment.recyclerView
                        .findViewHolderForAdapterPosition(this.position);
                ChannelViewHolder3 channelHolder;
                if (holder instanceof ChannelViewHolder3) {
                    channelHolder = (ChannelViewHolder3) holder;
                } else {
                    channelHolder = null;
                }
                // The holder at this position may now be bound to another row, so work continues
                // only if its row key matches the stored channel id.
                if (ObjectUtils.equal(channelHolder != null ? channelHolder.rowKey : null, (String) this.tag)) {
                    Integer boundIndex = channelHolder.focusedIndex();
                    if (boundIndex != null && boundIndex.intValue() == this.count - 1) {
                        channelHolder.focusItem(this.target, false);
                    }
                }
                return;
            }
            default: {
                DashboardFragment fragment = this.fragment;
                // Without a view, the fragment has no layout to focus, so the task stops.
                if (fragment.getView() == null) {
                    return;
                }
                // a newer scroll request supersedes this one
                if (this.position != fragment.scrollPosition) {
                    return;
                }
                DashboardFocusAnchor anchor = (DashboardFocusAnchor) this.tag;
                // On failure, the task reposts itself with one fewer retry. Starting from count 3,
                // that means up to four attempts. Only when the count has reached 0 does it fall
                // back to `scheduleReveal`. A successful focus ends without calling
                // `scheduleReveal`.
                if (!DashboardFragment.focusItemAt(fragment, this.target, anchor)) {
                    if (this.count > 0) {
                        fragment.recyclerView.postOnAnimation(
                                new ScrollRetryTask2(fragment, this.position, this.count - 1, this.target, anchor));
                    } else {
                        fragment.scheduleReveal();
                    }
                }
                return;
            }
        }
    }
}
