package app.core;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of one language row (item_language): its name and the check mark of the current one.
 */
public final class LanguageViewHolder extends RecyclerView.ViewHolder {
    public final LanguageAdapter adapter;
    public final TextView label;
    public final View checkMark;

    public LanguageViewHolder(LanguageAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.label = itemView.findViewById(ViewIds.languageName);
        this.checkMark = itemView.findViewById(ViewIds.checkIcon);
    }
}
