/*
 * A one-argument function over category names, bound to a VodCategoryAdapter, whose behaviour is
 * fixed by mode at construction.
 */
package app.core;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

import java.util.List;

public final class EntryLambda extends Lambda implements ValueFunction {
    public final int mode;
    public final VodCategoryAdapter adapter;

    public EntryLambda(VodCategoryAdapter vodCategoryAdapter, int i) {
        super(1);
        this.mode = i;
        this.adapter = vodCategoryAdapter;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0: {
                String category = (String) obj;
                List list = (List) this.adapter.itemsByCategory.get(category);
                // A missing category gives null, so the result is false; only a present but empty
                // list gives true.
                return Boolean.valueOf(list != null && list.isEmpty());
            }
            case 1: {
                String category = (String) obj;
                // True even when the category maps to an empty list.
                return Boolean.valueOf(this.adapter.itemsByCategory.containsKey(category));
            }
            default: {
                String category = (String) obj;
                BinaryFunction binaryFunction = this.adapter.onLongPress;
                // Without a long-press callback nothing happens, but Unit is still returned.
                if (binaryFunction != null) {
                    binaryFunction.invoke(category, 0);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
