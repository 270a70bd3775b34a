/*
 * RecyclerView view holder keeping its item view and the child with id android.R.id.text1, looked
 * up once at construction; text is null if the layout lacks that id.
 */
package app.core;

import android.view.View;
import android.widget.TextView;

public final class TextViewHolder2 extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final TextView text;
    public final View rootView;

    public TextViewHolder2(View view) {
        super(view);
        this.text = view.findViewById(android.R.id.text1);
        this.rootView = view;
    }
}
