/*
 * Moves focus back into a fragment's list of category rows, for either the series fragment or the
 * VOD fragment as mode selects. Each path first returns when the fragment no longer shows the
 * given root, is hidden, or has certain state flags set, or when focus already sits on an item
 * inside a row's nested films list. It then tries the supplied next view. Failing that, it picks a
 * category row through four searches in falling order of preference and finds the target item's
 * index in that row. It scrolls the outer list to that row and posts a FocusScrollRunnable to
 * finish the work. When no category holds any items, focus goes to the fallback view.
 */
package app.core;

import com.renmerix.mooda.tv.R;

import kotlin.collections.EmptyList;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

// Restores focus in a fragment's category list; mode 0 handles the series fragment, any other mode the VOD fragment.
public final class FocusRestorer implements Runnable {
    /**
     * All fields are final and set only by the constructor; nextView is the view tried first, and
     * targetId is the series or stream id to bring back into view, which may be null.
     */
    public final int mode; public final Fragment fragment; public final View view; public final View fallbackView; public final View nextView; public final Integer targetId;
    public FocusRestorer(Fragment fragment, View view, View fallbackView, View nextView, Integer targetId, int mode) { this.mode = mode; this.fragment = fragment; this.view = view; this.fallbackView = fallbackView; this.nextView = nextView; this.targetId = targetId; }

    private void restoreSeriesFocus(ModernSeriesFragment modernSeriesFragment, View root, View fallbackView, Integer targetId) {
        // Comparing getView() with root makes the runnable do nothing once the fragment's view has
        // been recreated after this task was made.
        if (modernSeriesFragment.getView() != root || modernSeriesFragment.isHidden() || modernSeriesFragment.focusRestorePending || modernSeriesFragment.hasContent) {
            return;
        }
        // A visible empty-state screen or an already focused fallback means nothing to restore.
        if (modernSeriesFragment.emptyStateView.getVisibility() == View.VISIBLE || fallbackView.hasFocus()) {
            return;
        }
        // Walks from the focused view up to its outer row, then to that row's filmsRecyclerView,
        // then to the item inside it; any null link in this chain means focus is not on a row
        // item.
        View findFocus = modernSeriesFragment.episodeList.findFocus();
        View findContainingItemView = findFocus != null ? modernSeriesFragment.episodeList.findContainingItemView(findFocus) : null;
        RecyclerView filmsList = findContainingItemView != null ? (RecyclerView) findContainingItemView.findViewById(R.id.filmsRecyclerView) : null;
        View focusedRowItem = (filmsList == null || findFocus == null) ? null : filmsList.findContainingItemView(findFocus);
        // focus already sits on an item inside one of the rows
        if (focusedRowItem != null) {
            return;
        }
        // nextView is kept only when it is attached, shown, and either is the fallback itself or
        // sits inside an outer row; if it is dropped, or requestFocus returns false, the category
        // search below runs instead.
        View next = this.nextView;
        if (next != null) {
            if (!next.isAttachedToWindow() || !next.isShown() || (next != fallbackView && modernSeriesFragment.episodeList.findContainingItemView(next) == null)) {
                next = null;
            }
            if (next != null && next.requestFocus()) {
                return;
            }
        }
        // position indexes categories and is later passed as the outer list's adapter position, so
        // each category is expected to map to the row at the same index.
        ArrayList categories = modernSeriesFragment.categories;
        LinkedHashMap itemsByCategory = modernSeriesFragment.itemsByCategory;
        // category of the current source that holds the target series
        int position = -1;
        int i = 0;
        currentSourceSearch:
        for (Object element : categories) {
            Category category = (Category) element;
            if (ObjectUtils.equal(category.getKey(), modernSeriesFragment.currentSource)) {
                List items = (List) itemsByCategory.get(category.getKey());
                if (items == null) {
                    items = EmptyList.INSTANCE;
                }
                for (Object item : items) {
                    // Every item is cast to Series. A null targetId never matches here, so it
                    // falls through to the non-empty searches and ends with targetIndex 0.
                    if (targetId != null && ((Series) item).getSeriesId() == targetId.intValue()) {
                        position = i;
                        break currentSourceSearch;
                    }
                }
            }
            i++;
        }
        // any category that holds the target series
        if (position < 0) {
            i = 0;
            anyCategorySearch:
            for (Object element : categories) {
                List items = (List) itemsByCategory.get(((Category) element).getId());
                if (items == null) {
                    items = EmptyList.INSTANCE;
                }
                for (Object item : items) {
                    if (targetId != null && ((Series) item).getSeriesId() == targetId.intValue()) {
                        position = i;
                        break anyCategorySearch;
                    }
                }
                i++;
            }
        }
        // first non-empty category of the current source
        if (position < 0) {
            i = 0;
            for (Object element : categories) {
                Category category = (Category) element;
                if (ObjectUtils.equal(category.getKey(), modernSeriesFragment.currentSource)) {
                    List items = (List) itemsByCategory.get(category.getKey());
                    if (items == null) {
                        items = EmptyList.INSTANCE;
                    }
                    if (!items.isEmpty()) {
                        position = i;
                        break;
                    }
                }
                i++;
            }
        }
        // first non-empty category
        if (position < 0) {
            i = 0;
            for (Object element : categories) {
                List items = (List) itemsByCategory.get(((Category) element).getId());
                if (items == null) {
                    items = EmptyList.INSTANCE;
                }
                if (!items.isEmpty()) {
                    position = i;
                    break;
                }
                i++;
            }
        }
        // Reached only when every category's list is missing or empty. Example: for categories [A,
        // B, C] with the target only in B, the searches give position 1 and never get here.
        if (position < 0) {
            fallbackView.requestFocus();
            return;
        }
        // The chosen row's items are looked up by category id; a missing entry counts as an empty
        // list.
        String key = ((Category) categories.get(position)).getId();
        List seriesList = (List) itemsByCategory.get(key);
        if (seriesList == null) {
            seriesList = EmptyList.INSTANCE;
        }
        // Index of the target within the chosen category. For items [x, y, target] it gives 2; if
        // the target is absent, targetIndex falls back to 0, the first item.
        int found = -1;
        int index = 0;
        for (Object item : seriesList) {
            if (targetId != null && ((Series) item).getSeriesId() == targetId.intValue()) {
                found = index;
                break;
            }
            index++;
        }
        int targetIndex = found >= 0 ? found : 0;
        RecyclerView.LayoutManager layoutManager = modernSeriesFragment.episodeList.getLayoutManager();
        LinearLayoutManager linearLayoutManager = layoutManager instanceof LinearLayoutManager ? (LinearLayoutManager) layoutManager : null;
        // Without a LinearLayoutManager no scroll is made, but the focus task is still posted.
        if (linearLayoutManager != null) {
            linearLayoutManager.scrollToPositionWithOffset(position, 0);
        }
        // The holder carries a retry budget of 30 into FocusScrollRunnable, along with the row
        // position, item index, category id and mode 0 for this series path.
        IntHolder attempts = new IntHolder();
        attempts.retries = 30;
        modernSeriesFragment.episodeList.post(new FocusScrollRunnable(modernSeriesFragment, root, fallbackView, position, targetIndex, attempts, key, 0));
    }

    @Override public void run() {
        // Any mode other than 0 takes the VOD path; the fragment cast throws ClassCastException if
        // mode and fragment type disagree.
        switch (mode) { case 0 -> restoreSeriesFocus((ModernSeriesFragment) fragment, view, fallbackView, targetId);
            default -> restoreVodFocus((ModernVodFragment) fragment, view, fallbackView, targetId); }
    }

    /**
     * Follows the series path over categoryRecycler and filmsByCategory, matching Film stream ids.
     * The first guard also returns when hasSavedFocus or isExpanded is set, and there is no
     * empty-state view check.
     */
    private void restoreVodFocus(ModernVodFragment modernVodFragment, View root, View fallbackView, Integer targetId) {
        if (modernVodFragment.getView() != root || modernVodFragment.isHidden() || modernVodFragment.hasSavedFocus || modernVodFragment.isExpanded || fallbackView.hasFocus()) {
            return;
        }
        View findFocus = modernVodFragment.categoryRecycler.findFocus();
        View findContainingItemView = findFocus != null ? modernVodFragment.categoryRecycler.findContainingItemView(findFocus) : null;
        RecyclerView filmsList = findContainingItemView != null ? (RecyclerView) findContainingItemView.findViewById(R.id.filmsRecyclerView) : null;
        View focusedRowItem = (filmsList == null || findFocus == null) ? null : filmsList.findContainingItemView(findFocus);
        // focus already sits on an item inside one of the rows
        if (focusedRowItem != null) {
            return;
        }
        View next = this.nextView;
        if (next != null) {
            // The same visibility and containment rules as the series path apply, with
            // categoryRecycler as the outer list.
            if (!next.isAttachedToWindow() || !next.isShown() || (next != fallbackView && modernVodFragment.categoryRecycler.findContainingItemView(next) == null)) {
                next = null;
            }
            if (next != null && next.requestFocus()) {
                return;
            }
        }
        ArrayList categories = modernVodFragment.categories;
        LinkedHashMap filmsByCategory = modernVodFragment.filmsByCategory;
        // current category that holds the target movie
        int position = -1;
        int i = 0;
        currentCategorySearch:
        for (Object element : categories) {
            Category category = (Category) element;
            if (ObjectUtils.equal(category.getKey(), modernVodFragment.currentCategoryKey)) {
                List items = (List) filmsByCategory.get(category.getKey());
                if (items == null) {
                    items = EmptyList.INSTANCE;
                }
                for (Object item : items) {
                    // Every item is cast to Film; a null targetId never matches, so selection
                    // falls to the non-empty searches.
                    if (targetId != null && ((Film) item).getStreamId() == targetId.intValue()) {
                        position = i;
                        break currentCategorySearch;
                    }
                }
            }
            i++;
        }
        // any category that holds the target movie
        if (position < 0) {
            i = 0;
            anyCategorySearch:
            for (Object element : categories) {
                List items = (List) filmsByCategory.get(((Category) element).getId());
                if (items == null) {
                    items = EmptyList.INSTANCE;
                }
                for (Object item : items) {
                    if (targetId != null && ((Film) item).getStreamId() == targetId.intValue()) {
                        position = i;
                        break anyCategorySearch;
                    }
                }
                i++;
            }
        }
        // current category if it is not empty
        if (position < 0) {
            i = 0;
            for (Object element : categories) {
                Category category = (Category) element;
                if (ObjectUtils.equal(category.getKey(), modernVodFragment.currentCategoryKey)) {
                    List items = (List) filmsByCategory.get(category.getKey());
                    if (items == null) {
                        items = EmptyList.INSTANCE;
                    }
                    if (!items.isEmpty()) {
                        position = i;
                        break;
                    }
                }
                i++;
            }
        }
        // first non-empty category
        if (position < 0) {
            i = 0;
            for (Object element : categories) {
                List items = (List) filmsByCategory.get(((Category) element).getId());
                if (items == null) {
                    items = EmptyList.INSTANCE;
                }
                if (!items.isEmpty()) {
                    position = i;
                    break;
                }
                i++;
            }
        }
        // Reached only when every category's film list is missing or empty.
        if (position < 0) {
            fallbackView.requestFocus();
            return;
        }
        String key = ((Category) categories.get(position)).getId();
        List movies = (List) filmsByCategory.get(key);
        if (movies == null) {
            movies = EmptyList.INSTANCE;
        }
        int found = -1;
        int index = 0;
        for (Object item : movies) {
            if (targetId != null && ((Film) item).getStreamId() == targetId.intValue()) {
                found = index;
                break;
            }
            index++;
        }
        // For a target found at index 3 of the chosen category this is 3; otherwise it is 0.
        int targetIndex = found >= 0 ? found : 0;
        RecyclerView.LayoutManager layoutManager = modernVodFragment.categoryRecycler.getLayoutManager();
        LinearLayoutManager linearLayoutManager = layoutManager instanceof LinearLayoutManager ? (LinearLayoutManager) layoutManager : null;
        if (linearLayoutManager != null) {
            linearLayoutManager.scrollToPositionWithOffset(position, 0);
        }
        IntHolder attempts = new IntHolder();
        attempts.retries = 30;
        // Passes mode 1 here, where the series path passes 0, with the same retry budget.
        modernVodFragment.categoryRecycler.post(new FocusScrollRunnable(modernVodFragment, root, fallbackView, position, targetIndex, attempts, key, 1));
    }
}
