/*
 * RecyclerView view holder whose whole item view is one TextView, also exposed as textView.
 */
package app.core;

import android.widget.TextView;

public final class TextViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder
{
    public final TextView textView;

    public TextViewHolder(final TextView textView) {
        super(textView);
        this.textView = textView;
    }
}
