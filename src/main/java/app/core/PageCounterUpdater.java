/*
 * Updates a category row's "position/total" counter text and, in one mode, forwards series clicks.
 * invoke branches on mode: mode 0 takes a clicked Series, finds its index in the category's series
 * list by id, and then always passes it on to the adapter's onSeriesClicked; any other mode takes
 * a ready-made index. Both paths share the adapter's per-category maps. loadingStates holds the
 * last update time used for the 50 ms throttle, positions remembers the chosen index, and offsets
 * and filteredSeries shape the displayed number and total.
 */
package app.core;

import kotlin.collections.EmptyList;

import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import java.util.Iterator;
import java.util.List;

public final class PageCounterUpdater extends Lambda implements ValueFunction {
    /**
     * Selects the branch in invoke: 0 expects a Series argument, and every other value expects a
     * Number index.
     */
    public final int mode;
    public final SeriesCategoryAdapter cache;
    public final Category item;
    public final CategoryViewHolder binding;

    public PageCounterUpdater(SeriesCategoryAdapter cache, Category item, CategoryViewHolder binding, int mode) {
        // Declares an arity of one, matching the single argument invoke takes.
        super(1);
        this.mode = mode;
        this.cache = cache;
        this.item = item;
        this.binding = binding;
    }

    @Override
    public final Object invoke(Object param) {
        switch (this.mode) {
            case 0:
                Series series = (Series) param;
                long now = System.currentTimeMillis();
                // A category with no recorded time falls back to 0, so its first update always
                // passes the throttle.
                Long l = (Long) this.cache.loadingStates.get(this.item.getKey());
                // Skip counter updates that follow the previous one within 50 ms
                if (now - (l != null ? l.longValue() : 0L) > 50) {
                    String key = this.item.getKey();
                    List<Series> list = (List) this.cache.seriesByCategory.get(key);
                    if (list == null) {
                        list = EmptyList.INSTANCE;
                    }
                    // Linear search by series id; i ends at the match's position, or at -1 when
                    // nothing matches, including when the list is empty.
                    Iterator<Series> it = list.iterator();
                    int i = 0;
                    while (true) {
                        if (it.hasNext()) {
                            if (it.next().getSeriesId() == series.getSeriesId()) {
                                break;
                            }
                            i++;
                        } else {
                            i = -1;
                            break;
                        }
                    }
                    if (i >= 0) {
                        SeriesCategoryAdapter.positions.setPosition(i, this.item.getKey());
                        this.cache.loadingStates.put(this.item.getKey(), Long.valueOf(now));
                        String key2 = this.item.getKey();
                        // A category without a filtered list counts against the unfiltered one.
                        List list2 = (List) this.cache.filteredSeries.get(key2);
                        if (list2 == null) {
                            list2 = list;
                        }
                        String key3 = this.item.getKey();
                        Integer num = (Integer) this.cache.offsets.get(key3);
                        int i2 = num != null ? num.intValue() : 0;
                        // Turns the zero-based index into a one-based display number shifted by
                        // the category's offset; for example, index 2 with offset 10 shows 13.
                        int i3 = (i + i2) + 1;
                        // An empty filtered list falls back to the unfiltered size, so a filter
                        // that matched nothing does not show a total of 0 while the unfiltered
                        // list has items.
                        int totalCount = !list2.isEmpty() ? list2.size() : list.size();
                        CategoryViewHolder categoryViewHolder = this.binding;
                        categoryViewHolder.filmCounter.setText(i3 + "/" + totalCount);
                    }
                }
                // The click is forwarded even when the throttle skipped the counter update or the
                // series was not found in the list.
                String key4 = this.item.getKey();
                this.cache.onSeriesClicked.invoke(series, key4);
                return Unit.INSTANCE;
            default:
                int index = ((Number) param).intValue();
                long now2 = System.currentTimeMillis();
                Long l2 = (Long) this.cache.loadingStates.get(this.item.getKey());
                // Negative indices are ignored here, which leaves both the counter and the stored
                // timestamp untouched.
                if (now2 - (l2 != null ? l2.longValue() : 0L) > 50 && index >= 0) {
                    SeriesCategoryAdapter.positions.setPosition(index, this.item.getKey());
                    this.cache.loadingStates.put(this.item.getKey(), Long.valueOf(now2));
                    String key5 = this.item.getKey();
                    List<Series> list3 = (List) this.cache.seriesByCategory.get(key5);
                    List<Series> original = list3 == null ? EmptyList.INSTANCE : list3;
                    String key6 = this.item.getKey();
                    List<Series> filtered = (List) this.cache.filteredSeries.get(key6);
                    List<Series> currentList2 = filtered == null ? original : filtered;
                    String key7 = this.item.getKey();
                    Integer num2 = (Integer) this.cache.offsets.get(key7);
                    int offset = num2 != null ? num2.intValue() : 0;
                    // Uses the same arithmetic as the click path, so index 0 with offset 0 reads
                    // 1.
                    int globalIdx = index + offset + 1;
                    int total = !currentList2.isEmpty() ? currentList2.size() : original.size();
                    CategoryViewHolder categoryViewHolder2 = this.binding;
                    categoryViewHolder2.filmCounter.setText(globalIdx + "/" + total);
                }
                return Unit.INSTANCE;
        }
    }
}
