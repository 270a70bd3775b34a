/*
 * Holds one notification row's views, looked up once in the constructor so that binding a row does
 * not repeat findViewById. Clicks on the row go to a ClickHandler built with code 9, this holder
 * and the adapter, and focus changes go to a RowFocusListener.
 */
package app.core;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class NotificationViewHolder extends RecyclerView.ViewHolder {
    public final View unreadIndicator;

    public final TextView titleView;

    public final TextView contentView;

    public final TextView timestampView;

    public final TextView priorityBadgeView;
    public NotificationViewHolder(MessageAdapter adapter, View itemView) {
        super(itemView);
        unreadIndicator = itemView.findViewById(ViewIds.unreadIndicator);
        titleView = itemView.findViewById(ViewIds.tvTitle);
        contentView = itemView.findViewById(ViewIds.tvContent);
        timestampView = itemView.findViewById(ViewIds.tvTimestamp);
        priorityBadgeView = itemView.findViewById(ViewIds.priorityBadge);
        itemView.setOnClickListener(new ClickHandler(9, this, adapter));
        itemView.setOnFocusChangeListener(new RowFocusListener());
    }
}
