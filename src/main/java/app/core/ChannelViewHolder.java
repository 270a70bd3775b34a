/*
 * Holds one channel row for a RecyclerView and looks up its icon, name label and container once,
 * so binding code can reuse them.
 */
package app.core;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmerix.mooda.tv.R;

public final class ChannelViewHolder extends RecyclerView.ViewHolder {
    public final ImageView channelIcon;
    public final TextView channelName;
    public final View container;

    public ChannelViewHolder(View view) {
        super(view);
        this.channelIcon = (ImageView) view.findViewById(R.id.channel_icon);
        this.channelName = (TextView) view.findViewById(R.id.channel_name);
        // findViewById returns null for an id that the inflated layout lacks, so any of the three
        // fields can be null.
        this.container = view.findViewById(R.id.channel_item_container);
    }
}
