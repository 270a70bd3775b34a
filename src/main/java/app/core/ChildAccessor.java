/*
 * One-argument function over a RecyclerView's attached children: the argument is a child index
 * given as a Number, and kind decides whether the child view or its ViewHolder comes back.
 */
package app.core;

import kotlin.jvm.internal.Lambda;

import androidx.recyclerview.widget.RecyclerView;

public final class ChildAccessor extends Lambda implements ValueFunction {
    public final RecyclerView recyclerView;
    public final int kind;

    public ChildAccessor(RecyclerView recyclerView, int i) {
        // Arity 1 for the Kotlin Lambda base, matching invoke's single argument.
        super(1);
        this.kind = i;
        this.recyclerView = recyclerView;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            // Kind 0 maps the index to that child's ViewHolder; any other kind returns the View
            // itself. The index counts attached children, not adapter positions.
            case 0:
                int intValue = ((Number) obj).intValue();
                RecyclerView recyclerView = this.recyclerView;
                return recyclerView.getChildViewHolder(recyclerView.getChildAt(intValue));
            default:
                int intValue2 = ((Number) obj).intValue();
                return this.recyclerView.getChildAt(intValue2);
        }
    }
}
