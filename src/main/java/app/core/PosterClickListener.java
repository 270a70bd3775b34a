package app.core;

import android.view.View;

/**
 * A tap or OK on a series poster (kind 2): the row's click callback gets the series; in glossy
 * mode the card takes focus first, so the panel follows the card that was pressed.
 */
public final class PosterClickListener implements View.OnClickListener {
    public final ModernSeriesPosterAdapter adapter;
    public final ItemHolder holder;
    public final boolean glossy;
    public final Series series;
    public final int kind;

    public PosterClickListener(ModernSeriesPosterAdapter adapter, ItemHolder holder, boolean glossy, Series series, int kind) {
        this.adapter = adapter;
        this.holder = holder;
        this.glossy = glossy;
        this.series = series;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // A recycled card no longer shows this series.
        if (holder.getBindingAdapterPosition() == -1) {
            return;
        }
        if (glossy && !view.hasFocus()) {
            view.requestFocus();
        }
        adapter.clickListener.invoke(series);
    }
}
