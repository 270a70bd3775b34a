package app.core;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

/**
 * A category row's callbacks from its poster list (PosterAdapter), selected by kind: 0 a film
 * took focus (handed to the rows' onSelected with the row's category id), 1 the focused position,
 * kept per category so the row comes back to it.
 */
public final class CategoryItemListener extends Lambda implements ValueFunction {
    public final VodCategoryAdapter adapter;
    public final Category category;
    public final CategoryViewHolder holder;
    public final int kind;

    public CategoryItemListener(VodCategoryAdapter adapter, Category category, CategoryViewHolder holder, int kind) {
        super(1);
        this.adapter = adapter;
        this.category = category;
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        if (this.kind == 0) {
            BinaryFunction onSelected = this.adapter.onSelected;
            if (onSelected != null) {
                onSelected.invoke(value, this.category.getId());
            }
        } else {
            this.adapter.focusedPositions.put(this.category.getId(), value);
        }
        return Unit.INSTANCE;
    }
}
