/*
 * Binds a list of MessageRequest items to inflated message rows, filling title, body, a relative
 * age label and read and priority styling. Read state is looked up by message id in a string set
 * stored under "read_message_ids" in the manager's preferences. That set is read again on every
 * bind, so a message marked read shows as read once its row is rebound. Rows are created from one
 * layout and given the TV style at creation time.
 */
package app.core;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmerix.mooda.tv.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class MessageAdapter extends RecyclerView.Adapter {
    /**
     * Stored as passed, so item count and binding follow whatever this list holds when
     * RecyclerView asks.
     */
    public final List messages;
    public final ValueFunction listener;
    public final MessagesManager prefs;

    public MessageAdapter(List list, MessagesManager messagesManager, ValueFunction deleteMessageCallback) {
        this.messages = list;
        this.prefs = messagesManager;
        this.listener = deleteMessageCallback;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.messages.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        NotificationViewHolder notificationViewHolder = (NotificationViewHolder) viewHolder;
        MessageRequest messageRequest = (MessageRequest) this.messages.get(i);
        String str = messageRequest.id;
        // The empty fallback covers both a missing key and a null result, so any id not in the set
        // is treated as unread.
        Set fallbackSet = kotlin.collections.EmptySet.INSTANCE;
        Set<String> stringSet = this.prefs.prefs.getStringSet("read_message_ids", fallbackSet);
        boolean zContains = (stringSet != null ? stringSet : fallbackSet).contains(str);
        TextView textView = notificationViewHolder.titleView;
        textView.setText(messageRequest.title);
        notificationViewHolder.contentView.setText(messageRequest.body);
        Context context = notificationViewHolder.itemView.getContext();
        long timestamp = messageRequest.timestamp;
        // Age in milliseconds. A timestamp later than the current time gives a negative age, which
        // lands in the just-now branch.
        long jCurrentTimeMillis = System.currentTimeMillis() - timestamp;
        String string;
        // Buckets are under one minute, minutes under one hour, hours under one day, days under
        // seven days, and a calendar date after that. Example: an age of 119 minutes passes the
        // hour bound, and toHours truncates it to 1, so the one-hour plural form is shown.
        if (jCurrentTimeMillis < TimeUnit.MINUTES.toMillis(1L)) {
            string = context.getString(R.string.messages_just_now);
        } else if (jCurrentTimeMillis < TimeUnit.HOURS.toMillis(1L)) {
            long minutes = TimeUnit.MILLISECONDS.toMinutes(jCurrentTimeMillis);
            // The int cast picks the plural form, and the long value is the format argument that
            // fills the text.
            string = context.getResources().getQuantityString(MessageResources.messages_minutes_ago, (int) minutes, minutes);
        } else {
            TimeUnit timeUnit = TimeUnit.DAYS;
            if (jCurrentTimeMillis < timeUnit.toMillis(1L)) {
                long hours = TimeUnit.MILLISECONDS.toHours(jCurrentTimeMillis);
                string = context.getResources().getQuantityString(MessageResources.messages_hours_ago, (int) hours, hours);
            } else if (jCurrentTimeMillis < timeUnit.toMillis(7L)) {
                long days = TimeUnit.MILLISECONDS.toDays(jCurrentTimeMillis);
                string = context.getResources().getQuantityString(MessageResources.messages_days_ago, (int) days, days);
            } else {
                // A day.month.year pattern in the device's default locale, used only for messages
                // seven or more days old.
                string = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(new Date(timestamp));
                kotlin.jvm.internal.Intrinsics.checkNotNull(string);
            }
        }
        notificationViewHolder.timestampView.setText(string);
        // Read rows hide the unread dot with INVISIBLE (4) rather than GONE, so the row keeps its
        // layout, and the title is dimmed to 0.7 alpha.
        int i2 = zContains ? 4 : 0;
        View view = notificationViewHolder.unreadIndicator;
        view.setVisibility(i2);
        float f = zContains ? 0.7f : 1.0f;
        textView.setAlpha(f);
        // Messages without high priority hide the badge with GONE (8), so it takes no space.
        int i3 = !messageRequest.highPriority ? 8 : 0;
        TextView textView2 = notificationViewHolder.priorityBadgeView;
        textView2.setVisibility(i3);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View viewInflate = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds2.item_message, viewGroup, false);
        kotlin.jvm.internal.Intrinsics.checkNotNull(viewInflate);
        // Styling runs once per created view, not on each bind, so recycled rows keep it.
        ThemeHelper.applyTvStyleIfEnabled(viewInflate);
        return new NotificationViewHolder(this, viewInflate);
    }
}
