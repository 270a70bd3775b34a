package app.core;

import android.view.View;

/**
 * A tap or OK on a film poster (kind 1): the row's click callback gets the film; in glossy mode
 * the card takes focus first, so the details follow the card that was pressed.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final PosterAdapter adapter;
    public final CardViewHolder2 holder;
    public final boolean glossy;
    public final Film film;
    public final int kind;

    public ItemClickListener(PosterAdapter adapter, CardViewHolder2 holder, boolean glossy, Film film, int kind) {
        this.adapter = adapter;
        this.holder = holder;
        this.glossy = glossy;
        this.film = film;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // A recycled card no longer shows this film.
        if (holder.getBindingAdapterPosition() == -1) {
            return;
        }
        if (glossy && !view.hasFocus()) {
            view.requestFocus();
        }
        adapter.onItemClick.invoke(film);
    }
}
