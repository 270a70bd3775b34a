/*
 * Stores one category's loaded film list in the owning fragment, then refreshes the view and
 * notifies the fragment. The list goes under the category key into both `categoryFilmsCache` and
 * `filmsByCategory`, and is pushed to the category adapter if one exists. After that,
 * `onCategoryChanged` runs for the same key. Both switch branches perform identical steps, so
 * `mode` does not change the result.
 */
package app.core;

import java.util.List;
import java.util.Map;

public final class CacheStoreTask implements Runnable {
    public final int mode;
    public final ModernVodFragment owner;
    public final Category key;
    public final List items;

    public CacheStoreTask(ModernVodFragment owner, Category key, List result, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.key = key;
        this.items = result;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                final ModernVodFragment owner1 = this.owner;
                Map cache1 = owner1.categoryFilmsCache;
                // Both maps receive the same list reference, so they share one list object for
                // this key.
                cache1.put(this.key.getKey(), this.items);
                owner1.filmsByCategory.put(this.key.getKey(), this.items);
                final VodCategoryAdapter cat = owner1.categoryAdapter2;
                // The adapter may be null. When it is, only the adapter refresh is skipped; both
                // maps and the change callback are still updated.
                if (cat != null) {
                    cat.updateCategoryItems(this.key.getKey(), this.items);
                }

                // This runs after both maps hold the list, so code reacting to the change can read
                // the new entry.
                owner1.onCategoryChanged(this.key.getKey());
                this.items.size();
                return;
            default:
                final ModernVodFragment owner2 = this.owner;
                Map cache2 = owner2.categoryFilmsCache;
                cache2.put(this.key.getKey(), this.items);
                owner2.filmsByCategory.put(this.key.getKey(), this.items);
                final VodCategoryAdapter adapter = owner2.categoryAdapter2;
                if (adapter != null) {
                    adapter.updateCategoryItems(this.key.getKey(), this.items);
                }

                owner2.onCategoryChanged(this.key.getKey());
                this.items.size();
                return;
        }
    }
}
