package app.core;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

/**
 * Adds nothing to RecyclerView.ViewHolder beyond being its own holder type.
 */
public final class ItemHolder extends RecyclerView.ViewHolder {
    public ItemHolder(View view) {
        super(view);
    }
}
