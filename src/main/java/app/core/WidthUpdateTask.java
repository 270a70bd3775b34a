/*
 * Sizes a container to a percentage of a target view's width, read from holder.lastChannelId. The
 * work is skipped once the holder's lastClickTime no longer equals id or the holder is unbound. If
 * the target has no width yet, a DelayedRunnable is posted after 40 ms.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;

public final class WidthUpdateTask implements Runnable {
    public final ChannelViewHolder2 holder;
    public final long id;
    public final View target;
    public final int retries;
    public final View container;
    public final ChannelGuideAdapter listener;

    public WidthUpdateTask(ChannelViewHolder2 holder, long id, View target, int retries, View container, ChannelGuideAdapter listener) {
        this.holder = holder;
        this.id = id;
        this.target = target;
        this.retries = retries;
        this.container = container;
        this.listener = listener;
    }

    @Override
    public final void run() {
        ChannelViewHolder2 holder = this.holder;
        long clickTime = holder.lastClickTime;
        long id = this.id;
        // -1 is RecyclerView.NO_POSITION, meaning the holder is no longer bound to an adapter
        // item.
        if (clickTime == id && holder.getBindingAdapterPosition() != -1) {
            Integer percent = holder.lastChannelId;
            if (percent != null) {
                int percentValue = percent;
                int width = target.getWidth();
                View container = this.container;
                // From 8 retries on, an unmeasured target is given up on: newWidth stays 0 and the
                // container is set to zero width.
                if (width > 0 || this.retries >= 8) {
                    int newWidth = 0;
                    if (width > 0) {
                        // A positive percent gets at least one pixel: width 50 at 1% scales to 0,
                        // so newWidth stays 1. Width 300 at 40% gives 120. A zero or negative
                        // percent gives 0.
                        if (percentValue > 0) {
                            newWidth = 1;
                        }
                        int scaled = width * percentValue / 100;
                        if (scaled >= newWidth) {
                            newWidth = scaled;
                        }
                    }
                    ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                    if (layoutParams.width != newWidth) {
                        layoutParams.width = newWidth;
                    }
                    container.setLayoutParams(layoutParams);
                    return;
                }
                // Not laid out yet: retry shortly
                container.postDelayed(new DelayedRunnable(holder, id, listener, this.retries), 40);
            }
        }
    }
}
