/*
 * Runs one of several UI steps on a ModernSeriesFragment, chosen by the action code given at
 * construction, so that one Runnable class can carry each deferred step. The task reads and writes
 * the fragment's fields directly: its focusable buttons, the action button container, the category
 * and search lists, the episode list, and the hasLoaded and isPaused flags. The default branch
 * sets hasLoaded. The action 6 branch checks that flag before rebuilding the layout, so that
 * rebuild only happens once loading has finished.
 */
package app.core;

import kotlin.collections.EmptyList;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmerix.mooda.tv.activities.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ScreenRefreshTask implements Runnable {
    /**
     * Selects the branch in run. Codes 0 to 8 each have their own branch, and any other value runs
     * the load-finished branch.
     */
    public final int action;
    public final ModernSeriesFragment fragment;

    public ScreenRefreshTask(ModernSeriesFragment modernSeriesFragment, int i) {
        this.action = i;
        this.fragment = modernSeriesFragment;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                // Moves focus to the play button only when none of the play, details, favourite or
                // back buttons holds it, so focus already on one of them is never taken away.
                ModernSeriesFragment modernSeriesFragment = this.fragment;
                View view = modernSeriesFragment.playButton;
                if (view == null) {
                    view = null;
                }
                if (!view.hasFocus()) {
                    View view2 = modernSeriesFragment.detailsButton;
                    if (view2 == null) {
                        view2 = null;
                    }
                    if (!view2.hasFocus()) {
                        View view3 = modernSeriesFragment.favoriteButton;
                        if (view3 == null) {
                            view3 = null;
                        }
                        if (!view3.hasFocus()) {
                            View view4 = modernSeriesFragment.backButton;
                            if ((view4 != null ? view4 : null).hasFocus()) {
                                return;
                            }
                            View view5 = modernSeriesFragment.playButton;
                            (view5 != null ? view5 : null).requestFocus();
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 1:
                ModernSeriesFragment modernSeriesFragment2 = this.fragment;
                View view6 = modernSeriesFragment2.actionButtonsContainer;
                if (view6 == null) {
                    view6 = null;
                }
                // Visibility 4 is View.INVISIBLE, so the container stops drawing but keeps its
                // layout space. Its vertical offset is then reset to 0 before the season list is
                // laid out again.
                view6.setVisibility(4);
                View view7 = modernSeriesFragment2.actionButtonsContainer;
                (view7 != null ? view7 : null).setTranslationY(0.0f);
                modernSeriesFragment2.layoutSeasonList(true);
                return;
            case 2:
                ModernSeriesFragment modernSeriesFragment3 = this.fragment;
                if (modernSeriesFragment3.isAdded()) {
                    View view8 = modernSeriesFragment3.cardView;
                    // Visibility 0 is View.VISIBLE. The leanback layout is rebuilt only while the
                    // fragment is attached, and only when the card view is absent or not visible.
                    if (view8 == null || view8.getVisibility() != 0) {
                        modernSeriesFragment3.showLeanbackLayout();
                        return;
                    }
                    return;
                }
                return;
            case 3:
                this.fragment.isPaused = false;
                return;
            case 4:
                ModernSeriesFragment modernSeriesFragment4 = this.fragment;
                ArrayList arrayList = modernSeriesFragment4.categories;
                Iterator it = arrayList.iterator();
                // Linear search for the first category whose id is "all". i ends as its index, or
                // as -1 when nothing matches; for example, ids [movies, all, kids] give i = 1.
                int i = 0;
                while (true) {
                    if (!it.hasNext()) {
                        i = -1;
                        break;
                    }
                    if (ObjectUtils.equal(((Category) it.next()).getId(), "all")) {
                        break;
                    }
                    i++;
                }
                if (i != -1) {
                    // Removing by index and then notifying that same index lets the adapter update
                    // just that row. Without a rows adapter the list still changes, but nothing is
                    // notified.
                    arrayList.remove(i);
                    RecyclerView.Adapter rowsAdapter = modernSeriesFragment4.rowsModel;
                    if (rowsAdapter != null) {
                        rowsAdapter.notifyItemRemoved(i);
                        return;
                    }
                    return;
                }
                return;
            case 5:
                ModernSeriesFragment modernSeriesFragment5 = this.fragment;
                modernSeriesFragment5.controlsVisible = false;
                // Controls are hidden in every case, but search results grow only while search is
                // active and the selected category is the search key.
                if (modernSeriesFragment5.searchActive && ObjectUtils.equal(modernSeriesFragment5.category, "glossy_search")) {
                    LinkedHashMap map = modernSeriesFragment5.itemsByCategory;
                    List list = (List) map.get("glossy_search");
                    // A missing map entry is treated as an empty list, in both maps.
                    if (list == null) {
                        list = EmptyList.INSTANCE;
                    }
                    Map map2 = modernSeriesFragment5.cachedGroups;
                    List list2 = (List) map2.get("glossy_search");
                    if (list2 == null) {
                        list2 = EmptyList.INSTANCE;
                    }
                    // Show 120 more cached results, capped at what is cached
                    int size = list.size() + 120;
                    int size2 = list2.size();
                    // For example, 40 shown and 100 cached gives 160, which is capped to 100, so
                    // the first 100 cached results become the shown list.
                    if (size > size2) {
                        size = size2;
                    }
                    map.put("glossy_search", ListUtils.takeFirst(list2, size));
                    modernSeriesFragment5.showCategory(false);
                    return;
                }
                return;
            case 6:
                ModernSeriesFragment modernSeriesFragment6 = this.fragment;
                // Relies on the default branch having set hasLoaded, so this rebuild is skipped
                // until loading has finished.
                if (modernSeriesFragment6.isAdded() && modernSeriesFragment6.hasLoaded) {
                    modernSeriesFragment6.showLeanbackLayout();
                    return;
                }
                return;
            case 7:
                this.fragment.showTrailerFrame();
                return;
            case 8:
                // Tries to put focus on the current series' poster inside the episode rows, and
                // falls back to focusing the episode list itself.
                ModernSeriesFragment modernSeriesFragment7 = this.fragment;
                if (modernSeriesFragment7.isAdded()) {
                    Series currentItem2 = modernSeriesFragment7.currentItem2;
                    if (currentItem2 != null) {
                        RecyclerView recyclerView2 = modernSeriesFragment7.episodeList;
                        if (recyclerView2 == null) {
                            recyclerView2 = null;
                        }
                        RecyclerView.LayoutManager layoutManager = recyclerView2.getLayoutManager();
                        if (layoutManager != null) {
                            // Only rows currently laid out as children are searched, so a row
                            // scrolled out of view is not found.
                            int childCount = layoutManager.getChildCount();
                            for (int i2 = 0; i2 < childCount; i2++) {
                                View childAt = layoutManager.getChildAt(i2);
                                if (childAt != null) {
                                    RecyclerView recyclerView3 = modernSeriesFragment7.episodeList;
                                    RecyclerView.ViewHolder childViewHolder = (recyclerView3 != null ? recyclerView3 : null).getChildViewHolder(childAt);
                                    CategoryViewHolder categoryViewHolder = childViewHolder instanceof CategoryViewHolder ? (CategoryViewHolder) childViewHolder : null;
                                    if (categoryViewHolder != null) {
                                        RecyclerView recyclerView4 = categoryViewHolder.filmsRecycler;
                                        RecyclerView.Adapter adapter = recyclerView4.getAdapter();
                                        if (adapter instanceof ModernSeriesPosterAdapter) {
                                            ModernSeriesPosterAdapter modernSeriesPosterAdapter = (ModernSeriesPosterAdapter) adapter;
                                            int seriesId = currentItem2.getSeriesId();
                                            List list3 = modernSeriesPosterAdapter.items;
                                            int size3 = list3.size();
                                            // Finds the first poster whose series id matches; i3
                                            // becomes -1 when the adapter has none.
                                            int i3 = 0;
                                            while (true) {
                                                if (i3 < size3) {
                                                    if (((Series) list3.get(i3)).getSeriesId() != seriesId) {
                                                        i3++;
                                                        continue;
                                                    }
                                                } else {
                                                    i3 = -1;
                                                }
                                                break;
                                            }
                                            if (i3 != -1) {
                                                RecyclerView.LayoutManager layoutManager2 = recyclerView4.getLayoutManager();
                                                LinearLayoutManager linearLayoutManager = layoutManager2 instanceof LinearLayoutManager ? (LinearLayoutManager) layoutManager2 : null;
                                                if (linearLayoutManager != null) {
                                                    // The scroll is requested first, and the follow-up
                                                    // is posted to the row so it runs after the row has
                                                    // laid out the target position. The search stops at
                                                    // the first matching row.
                                                    linearLayoutManager.scrollToPosition(i3);
                                                    recyclerView4.post(new DispatchTask(linearLayoutManager, i3, categoryViewHolder, 8));
                                                    return;
                                                } else {
                                                    // Without a LinearLayoutManager, the row itself
                                                    // takes focus instead.
                                                    recyclerView4.requestFocus();
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Reached when there is no current series, or when no visible row contains it.
                    RecyclerView recyclerView5 = modernSeriesFragment7.episodeList;
                    (recyclerView5 != null ? recyclerView5 : null).requestFocus();
                    return;
                }
                return;
            default:
                // Load finished: refresh every row, sync the selected category, and set hasLoaded
                // before hiding the overlays, so later tasks see the loaded state.
                ModernSeriesFragment modernSeriesFragment8 = this.fragment;
                RecyclerView.Adapter rowsAdapter2 = modernSeriesFragment8.rowsModel;
                if (rowsAdapter2 != null) {
                    rowsAdapter2.notifyDataSetChanged();
                }
                modernSeriesFragment8.updateCategorySelection();
                modernSeriesFragment8.hasLoaded = true;
                modernSeriesFragment8.showOverlay(false);
                FragmentActivity activity = modernSeriesFragment8.getActivity();
                // The activity fade only runs when the host is a MainActivity; otherwise only the
                // fragment's own overlay is hidden.
                MainActivity mainActivity = activity instanceof MainActivity ? (MainActivity) activity : null;
                if (mainActivity != null) {
                    mainActivity.fadeOutOverlay();
                    return;
                }
                return;
        }
    }
}
