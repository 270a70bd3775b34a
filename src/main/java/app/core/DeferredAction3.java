package app.core;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.List;

/**
 * Small deferred reads over an owner, selected by kind: 1 whether a ChannelLogoFetcher was
 * cancelled (its read stops then); 6 the category ids of a
 * VodCategoryAdapter, in row order (ActionCallback's row keys); 7 the owner view itself (the
 * last-resort focus target of a focus request). Other kinds are their callers' to add.
 */
public final class DeferredAction3 extends Lambda implements Function0 {
    public final Object owner;
    public final int kind;

    public DeferredAction3(Object owner, int kind) {
        super(0);
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 1:
                return ((ChannelLogoFetcher) this.owner).cancelled;
            case 6: {
                List categories = ((VodCategoryAdapter) this.owner).categories;
                List<String> keys = new ArrayList<>(categories.size());
                for (Object category : categories) {
                    keys.add(((Category) category).getId());
                }
                return keys;
            }
            case 7:
                return this.owner;
            default:
                throw new IllegalStateException("DeferredAction3 kind " + this.kind + " has no action here");
        }
    }
}
