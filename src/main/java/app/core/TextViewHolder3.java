/*
 * RecyclerView holder whose whole item view is a TextView, kept in a field for binding.
 */
package app.core;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TextViewHolder3 extends RecyclerView.ViewHolder {
    public final TextView textView;

    public TextViewHolder3(TextView textView) {
        super(textView);
        this.textView = textView;
    }
}
