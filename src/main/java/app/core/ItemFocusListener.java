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
            default:
                throw new IllegalArgumentException("ItemFocusListener kind " + kind);
        }
    }
}
