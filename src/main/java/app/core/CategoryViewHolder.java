/*
 * Holds one category row's views for a RecyclerView; the constructor looks up the title, counter
 * and nested films list in the inflated row once, so binding code reuses them.
 */
package app.core;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class CategoryViewHolder extends RecyclerView.ViewHolder {
    public final TextView categoryTitle;
    /**
     * Not final, unlike the view fields, so the row's category id can be set when binding; the
     * constructor leaves it null.
     */
    public String categoryId;
    public final RecyclerView filmsRecycler;
    public final TextView filmCounter;

    public CategoryViewHolder(View view) {
        super(view);
        this.categoryTitle = (TextView) view.findViewById(ViewIds.categoryTitle);
        this.filmsRecycler = (RecyclerView) view.findViewById(ViewIds.filmsRecyclerView);
        this.filmCounter = (TextView) view.findViewById(ViewIds.filmCounter);
    }
}
