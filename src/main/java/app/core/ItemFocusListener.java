package app.core;

import android.view.View;

/**
 * Focus changes of list rows. Kind 6: a category row of the glossy side column (MediaAdapter, mode
 * 0) is fully opaque while focused or selected and dimmed otherwise, as its bind sets it.
 */
public final class ItemFocusListener implements View.OnFocusChangeListener {
    public final int kind;
    public final Object adapter;
    public final Object holder;

    public ItemFocusListener(int kind, Object adapter, Object holder) {
        this.kind = kind;
        this.adapter = adapter;
        this.holder = holder;
    }

    // A theme tile of TeamLogoAdapter (kind 7): holder is the tile's team
    public ItemFocusListener(String team, Object adapter) {
        this(7, adapter, team);
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (kind) {
            case 0: {
                // A category row of the live screen's menu (CategoryMenuAdapter passes the row's
                // holder first, then the menu): once focus has stayed on it until the posted task
                // runs, the menu's onCategorySelected gets the row's category (TaskRunnable kind 2)
                if (hasFocus) view.post(new TaskRunnable(view, holder, adapter, 2));
                return;
            }
            case 6: {
                TextViewHolder row = (TextViewHolder) holder;
                row.textView.setAlpha(hasFocus || row.textView.isSelected() ? 1.0f : 0.82f);
                return;
            }
            case 7: {
                // The focused tile grows as the chosen one does (the bind marks it selected)
                float scale = hasFocus || view.isSelected() ? 1.1f : 1.0f;
                view.setScaleX(scale);
                view.setScaleY(scale);
                return;
            }
            case 8: {
                // A poster of the film grid (MediaAdapter mode 1; here adapter is the holder and
                // holder the grid): the focused card shows its border and grows, its position is
                // the one the bind draws as focused, and the grid's listener gets (position, film)
                // (VodUiUpdater kind 1 fills the hero with it)
                PosterViewHolder card = (PosterViewHolder) adapter;
                MediaAdapter grid = (MediaAdapter) holder;
                card.setFocused(hasFocus);
                int position = card.getBindingAdapterPosition();
                if (position == -1) return;
                if (!hasFocus) {
                    if (grid.focusIndex == position) grid.focusIndex = -1;
                    return;
                }
                grid.focusIndex = position;
                grid.onSelectionChanged.invoke(position, ((java.util.ArrayList) grid.selection).get(position));
                return;
            }
            case 9: {
                // A poster bound without its image (past the first rows, or no poster url; adapter
                // is the film): the image loads once the card takes focus, if the card still shows
                // that film. This listener replaced kind 8's in the bind, so kind 8's step runs too.
                PosterViewHolder card = (PosterViewHolder) holder;
                MediaAdapter grid = (MediaAdapter) card.getBindingAdapter();
                int position = card.getBindingAdapterPosition();
                if (grid == null || position == -1) return;
                Film film = (Film) adapter;
                String url = film.getPosterUrl();
                if (hasFocus && ((java.util.ArrayList) grid.selection).get(position) == film && url != null && !url.isEmpty()) {
                    card.loadPoster(url);
                }
                new ItemFocusListener(8, card, grid).onFocusChange(view, hasFocus);
                return;
            }
            default:
                throw new IllegalArgumentException("ItemFocusListener kind " + kind);
        }
    }
}
