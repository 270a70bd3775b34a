/*
 * Scrolls a dashboard fragment to one category row, but only when the task still matches the
 * fragment's current state and the row's category counts as hidden. The item key is split around
 * "_category_" into two parts, which are passed to isCategoryHidden. The target position is
 * computed as featured items plus two, plus the non-"weekly_film" movie shelves, plus the row's
 * index in categoryRows.
 */
package app.core;

import android.view.View;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * MainTask's dashboard kind (its default branch), split out word for word: a scroll to a hidden
 * category row of DashboardFragment, which has no isCategoryHidden, categoryRows, featuredItems,
 * movieItems, columnCount or retryCount here (nor StringUtils2.substringBefore/trailingPart);
 * MainTask's one constructor makes kind 0 only, so nothing constructs it. Stays out.
 */
public final class LeftOutMainTaskKinds {
    /**
     * Snapshot values used by run: channel must equal the fragment's columnCount, generation its
     * retryCount, player its current root view, and item is the row key string.
     */
    public final int channel;
    public final Object target;
    public final int generation;
    public final Object player;
    public final Object item;

    public LeftOutMainTaskKinds(int channel, Object target, int generation, Object player, Object item) {
        this.channel = channel;
        this.target = target;
        this.generation = generation;
        this.player = player;
        this.item = item;
    }

    public final void run() {
        switch (0) {
            default:
                DashboardFragment dashboardFragment = (DashboardFragment) this.target;
                // Any change since the task was queued, such as a recreated view or a new column
                // count or retry count, makes the run do nothing.
                if (dashboardFragment.isResumed() && dashboardFragment.isVisible() && dashboardFragment.getView() == ((View) this.player) && dashboardFragment.columnCount == this.channel && dashboardFragment.retryCount == this.generation) {
                    String str = (String) this.item;
                    if (dashboardFragment.isCategoryHidden(StringUtils2.substringBefore(str, "_category_"), StringUtils2.trailingPart(str, "_category_"))) {
                        // Linear search for the first categoryRows entry whose key equals the
                        // item, leaving -1 when none matches.
                        Iterator<Shelf> it = dashboardFragment.categoryRows.iterator();
                        int i3 = 0;
                        while (true) {
                            if (it.hasNext()) {
                                if (ObjectUtils.equal(it.next().key, str)) {
                                    break;
                                } else {
                                    i3++;
                                }
                            } else {
                                i3 = -1;
                                break;
                            }
                        }
                        if (i3 < 0) {
                            return;
                        }
                        // Example: 3 featured items give 5; 4 movie shelves, one of them
                        // "weekly_film", add 3; row index 2 gives a scroll to position 10.
                        int size = dashboardFragment.featuredItems.size() + 2;
                        List<Shelf> list = dashboardFragment.movieItems;
                        boolean isCollection = list instanceof Collection;
                        int i4 = 0;
                        if (!isCollection || !list.isEmpty()) {
                            Iterator<Shelf> it2 = list.iterator();
                            int i5 = 0;
                            while (it2.hasNext()) {
                                if (!ObjectUtils.equal(it2.next().key, "weekly_film")) {
                                    i5++;
                                    // The count only goes negative after it wraps past the int
                                    // maximum, which makes this throw.
                                    if (i5 < 0) {
                                        ArrayUtils.throwCountOverflow();
                                        throw null;
                                    }
                                }
                            }
                            i4 = i5;
                        }
                        dashboardFragment.scrollToItem(size + i4 + i3, 0);
                        return;
                    }
                    return;
                }
        }
    }
}
