/*
 * Handles long presses for three kinds of view, chosen by kind: a channel guide row, a dashboard
 * hero card and a dashboard item. target and extra mean different things for each kind, so each
 * branch casts them to its own types.
 */
package app.core;

import android.view.View;

public final class LongClickListener2 implements View.OnLongClickListener {
    public final int kind;
    public final Object target;
    public final Object extra;

    public LongClickListener2(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (kind) {
            case 0:
                ChannelViewHolder2 holder = (ChannelViewHolder2) target;
                // A glossy holder in non-compact mode skips the channel lookup but still returns
                // true, so the press is consumed with no action.
                if (holder.glossy) {
                    ChannelGuideAdapter adapter = (ChannelGuideAdapter) extra;
                    if (!adapter.compactMode) {
                        break;
                    }
                }
                ChannelGuideAdapter adapter = (ChannelGuideAdapter) extra;
                Channel2 channel = adapter.getChannelAt(holder);
                if (channel == null) {
                    // Returning false leaves the long press unconsumed when the holder maps to no
                    // channel.
                    return false;
                } else {
                    // The row position is stored on the adapter before the optional callback
                    // receives the channel.
                    adapter.lastPosition = holder.getBindingAdapterPosition();
                    final kotlin.jvm.functions.Function1 valueFunction = adapter.onChannelFocused;
                    if (valueFunction != null) {
                        valueFunction.invoke(channel);
                    }
                    break;
                }
            case 1:
                MediaItem2 item = ((HeroViewHolder) target).currentItem;
                if (item != null) {
                    DashboardFragment.toggleFavorite((DashboardFragment) extra, item);
                }
                // The press is consumed even when the hero card has no current item.
                return true;
            default:
                // Here target is the fragment and extra is the item, the reverse of kind 1.
                DashboardFragment.toggleFavorite((DashboardFragment) target, (MediaItem2) extra);
                return true;
        }
        return true;
    }
}
