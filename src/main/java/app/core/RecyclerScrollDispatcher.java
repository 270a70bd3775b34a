/*
 * Routes RecyclerView scroll callbacks to one screen or adapter, chosen by a mode fixed at
 * construction. Each callback casts target to the type its mode expects, so a mode paired with the
 * wrong target fails with a ClassCastException. Mode 1 drives the dashboard's player, hint and
 * category paging, and mode 2 updates the search screen's item position. Modes 3 and 5 invoke an
 * optional listener held by a category adapter, and mode 4 preloads series shelves and refreshes
 * while scrolling. Mode 6 runs a stored function on drag, and any unhandled case falls through to
 * the base ScrollListener.
 */
package app.core;

import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerScrollDispatcher extends ScrollListener {
    /**
     * Modes 1 to 6 are handled. Mode 2 only reacts to onScrolled and mode 6 only to
     * onScrollStateChanged, and every other case uses the base listener.
     */
    public final int mode;

    /**
     * Its type must match the mode, for example a DashboardFragment for mode 1 or a
     * ModernSeriesFragment for mode 4.
     */
    public final Object target;

    public RecyclerScrollDispatcher(Object obj, int i) {
        this.mode = i;
        this.target = obj;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
    public void onScrollStateChanged(RecyclerView recyclerView, int i) {
        switch (this.mode) {
            case 1:
                DashboardFragment dashboardFragment = (DashboardFragment) this.target;
                // Scroll state 1 is dragging and 0 is idle. A drag hides the detail (the preview
                // player panel), and reaching idle scrolls to the pending key.
                if (i == 1) {
                    dashboardFragment.hidePlayer();
                }
                if (i == 0) {
                    dashboardFragment.scrollToPendingKey();
                    return;
                }
                return;
            case 3:
                // A non-zero state means dragging or settling, so the adapter's listener fires
                // whenever scrolling starts or flings. Reaching idle is ignored, and a null
                // listener is skipped.
                if (i != 0) {
                    Function0 function0 = ((SeriesCategoryAdapter) this.target).scrollIdleListener;
                    if (function0 != null) {
                        function0.invoke();
                        return;
                    }
                }
                return;
            case 4:
                // The base listener sees the state change first, and the throttled refresh then
                // runs for any non-idle state.
                super.onScrollStateChanged(recyclerView, i);
                if (i != 0) {
                    ModernSeriesFragment.refreshThrottled((ModernSeriesFragment) this.target);
                    return;
                }
                return;
            case 5:
                if (i != 0) {
                    Function0 function02 = ((VodCategoryAdapter) this.target).focusListener;
                    if (function02 != null) {
                        function02.invoke();
                        return;
                    }
                }
                return;
            case 6:
                // Only a drag starts the stored function. A fling that settles without a drag does
                // not.
                if (i == 1) {
                    Function0 function03 = (Function0) ((ValueHolder4) this.target).value;
                    function03.invoke();
                    return;
                }
                return;
            default:
                // Mode 2 has no state-change handling of its own.
                super.onScrollStateChanged(recyclerView, i);
                return;
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
    public void onScrolled(RecyclerView recyclerView, int i, int i2) {
        switch (this.mode) {
            case 1:
                DashboardFragment dashboardFragment = (DashboardFragment) this.target;
                dashboardFragment.updateHintVisibility();
                // A positive dy means scrolling toward later items, so only downward scrolling
                // asks for the next category, while the hint visibility is updated on every
                // scroll.
                if (i2 > 0) {
                    dashboardFragment.loadNextCategory(false);
                    return;
                }
                return;
            case 2:
                ((ModernSearchFragment) this.target).updateItemPosition();
                return;
            case 3:
                // RecyclerView also calls onScrolled with both deltas zero after a layout pass
                // without user scrolling, and this check skips those calls.
                if (i != 0 || i2 != 0) {
                    Function0 function0 = ((SeriesCategoryAdapter) this.target).scrollIdleListener;
                    if (function0 != null) {
                        function0.invoke();
                        return;
                    }
                    return;
                }
                return;
            case 4:
                super.onScrolled(recyclerView, i, i2);
                ModernSeriesFragment modernSeriesFragment = (ModernSeriesFragment) this.target;
                // Shelf loading needs an attached fragment with its episode list created,
                // otherwise the whole preload step is skipped.
                if (modernSeriesFragment.episodeList != null && modernSeriesFragment.isAdded()) {
                    RecyclerView recyclerView2 = modernSeriesFragment.episodeList;
                    androidx.recyclerview.widget.RecyclerView.LayoutManager layoutManager = recyclerView2.getLayoutManager();
                    // With a layout manager that is not a LinearLayoutManager, the visible range
                    // cannot be read and no shelves are preloaded.
                    LinearLayoutManager linearLayoutManager = layoutManager instanceof LinearLayoutManager ? (LinearLayoutManager) layoutManager : null;
                    if (linearLayoutManager != null) {
                        int ap = linearLayoutManager.findFirstVisibleItemPosition();
                        int aq = linearLayoutManager.findLastVisibleItemPosition();
                        // findFirstVisibleItemPosition returns -1 when nothing is visible, so an
                        // empty or unlaid list skips loading.
                        if (ap >= 0 && aq >= ap) {
                            // The range runs one past the last visible row, capped at the category
                            // count. With rows 2 to 5 visible and 10 categories, min is 6 and
                            // categories 2 through 6 are checked. With only 5 categories, min is
                            // 5.
                            int min = Math.min(aq + 1, ArrayUtils.size(modernSeriesFragment.categories));
                            if (ap <= min) {
                                while (true) {
                                    Category categoryItem = (Category) ListUtils.getOrNull(ap, modernSeriesFragment.categories);
                                    // The three fixed keys are never loaded here, and categories
                                    // already present in itemsByCategory are not requested again.
                                    if (categoryItem != null && !SetsKt.setOf(new String[]{"recently_added_week", "recently_watched", "favorites"}).contains(categoryItem.getKey()) && !modernSeriesFragment.itemsByCategory.containsKey(categoryItem.getKey())) {
                                        modernSeriesFragment.loadShelfItems(categoryItem);
                                    }
                                    // The loop is inclusive, so the category at min is also
                                    // checked before it stops.
                                    if (ap == min) {
                                        break;
                                    } else {
                                        ap++;
                                    }
                                }
                            }
                        }
                    }
                }
                // A zero-delta call may still preload shelves but skips the throttled refresh.
                if (i == 0 && i2 == 0) {
                    return;
                }
                ModernSeriesFragment.refreshThrottled(modernSeriesFragment);
                return;
            case 5:
                if (i != 0 || i2 != 0) {
                    Function0 function02 = ((VodCategoryAdapter) this.target).focusListener;
                    if (function02 != null) {
                        function02.invoke();
                        return;
                    }
                    return;
                }
                return;
            default:
                super.onScrolled(recyclerView, i, i2);
                return;
        }
    }
}
