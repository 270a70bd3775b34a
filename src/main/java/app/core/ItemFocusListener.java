package app.core;

import android.view.View;

/**
 * Focus changes of list rows. Kind 0: a row of the live category menu (CategoryMenuAdapter). Kind 6: a category row of the glossy side column (MediaAdapter, mode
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
                // CategoryMenuAdapter hands the row's holder first and itself second. The focused
                // row is fully opaque, otherwise as its bind sets it (selected 1, others 0.9); a
                // row that still holds focus a moment later is reported to the adapter's
                // onCategorySelected (TaskRunnable action 2 checks the focus).
                CategoryViewHolder3 row = (CategoryViewHolder3) adapter;
                CategoryMenuAdapter menu = (CategoryMenuAdapter) holder;
                Category category = (Category) ListUtils.itemAtOrNull(row.getBindingAdapterPosition(), menu.categories);
                boolean selected = category != null && ObjectUtils.equal(category.getId(), menu.selectedCategory);
                view.setAlpha(hasFocus || selected ? 1.0f : 0.9f);
                if (hasFocus) {
                    view.postDelayed(new TaskRunnable(view, menu, row, 2), 300L);
                }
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
