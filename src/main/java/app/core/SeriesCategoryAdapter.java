/*
 * Shows a vertical list of category rows, each with its own horizontal list of series posters, and
 * moves focus back to one chosen poster when asked. The caller supplies the category list and the
 * per-category series, filtered and offset maps, and updateCategorySeries later swaps in new
 * series lists. bindCategory either keeps a row's existing ModernSeriesPosterAdapter when the
 * holder already shows that category, or builds a fresh layout manager and poster adapter; the
 * payload overload takes a lighter path for "lazy_load" and "focus_preserve". restoreFocus retries
 * every 40 ms through DeferredRunnable and reports a FocusState to its callback. It works only
 * after onAttachedToRecyclerView has stored recyclerView, and each detach bumps detachCount so
 * that retries already posted give up.
 */
package app.core;

import com.renmerix.mooda.tv.R;

import kotlin.collections.EmptyList;

import kotlin.jvm.functions.Function0;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Outer list of category rows. Each row holds a nested horizontal RecyclerView of series posters,
 * and the holder's categoryId records which category it currently shows.
 */
public final class SeriesCategoryAdapter extends RecyclerView.Adapter {
    /**
     * Static, so every adapter instance in the process shares it. It maps a category id to a
     * remembered poster index, which is read when a row is bound and written when a restore or
     * rebind finds the focused poster.
     */
    public static final SeriesPositionCache positions = new SeriesPositionCache(1);
    /**
     * Built in onAttachedToRecyclerView, then released and set to null on detach, so it is null
     * whenever the adapter is not attached.
     */
    public ActionCallback focusController;
    /**
     * restoreFocus compares this with the list it was given and gives up when they differ. It is
     * null after detach.
     */
    public RecyclerView recyclerView;
    // Incremented on every detach so that pending focus retries can tell they are stale
    public int detachCount;
    /**
     * Cleared on detach and after a pending restore succeeds. A restore with pendingRestore set
     * ends with USER_MOVED once this is false.
     */
    public boolean pendingFocus;
    /**
     * Categories in display order. An index in this list is the outer adapter position, and
     * getItemId hashes the id of the category at that index.
     */
    public final List items;
    /**
     * Full series lists keyed by category id. A missing key is read as an empty list, and
     * updateCategorySeries replaces entries in place.
     */
    public final Map seriesByCategory;
    /**
     * Only its size is used, as the counter's denominator, and only when the list is non-empty.
     * Otherwise the full list's size is used.
     */
    public final Map filteredSeries;
    /**
     * Added to the poster index shown in a row's counter. A missing entry counts as 0.
     */
    public final Map offsets;
    public final BinaryFunction onSeriesClicked;
    public final ValueFunction onSeriesFocused;
    public final Function0 onUserInteraction;
    public final ValueFunction viewDispatch2;
    public final BinaryFunction onLoadCategory;
    public final Function0 scrollIdleListener;
    // Up/down key on a poster (view, key code) -> consumed; KeyNavigationHandler reads it, nothing sets it yet.
    public BinaryFunction onVerticalKey;
    // FocusChangeHandler's names for the lists by category and the saved positions.
    public final Map itemsByCategory;
    /**
     * The same object as positions, so a write through either name is seen through the other.
     */
    public static final SeriesPositionCache positionCache = positions;
    public final LinkedHashMap loadingStates;
    /**
     * updateCategorySeries sets an entry to TRUE for every category except "recently_added_week".
     */
    public final LinkedHashMap resetFlags;
    /**
     * Holds the poster index saved just before a category's list is replaced. The payload bind
     * uses it in preference to the shared cache.
     */
    public final LinkedHashMap offsetsByCategory;
    public final LinkedHashMap pendingOffsets;
    /**
     * One instance is added as an item touch listener on the outer list, and on touch devices it
     * is also set as the touch listener of each row.
     */
    public final TouchDownListener itemTouchListener;

    /**
     * The maps and list are kept by reference, so later changes the caller makes to them show up
     * on the next bind. itemsByCategory is the same map as seriesByCategory.
     */
    public SeriesCategoryAdapter(ArrayList items, LinkedHashMap seriesByCategory, LinkedHashMap filteredSeries, LinkedHashMap offsets,
            BinaryFunction pairDispatch, ValueFunction viewDispatch, Function0 fragmentHandler, ValueFunction viewDispatch2,
            BinaryFunction pairDispatch2, Function0 fragmentHandler2) {
        this.items = items;
        this.seriesByCategory = seriesByCategory;
        this.filteredSeries = filteredSeries;
        this.offsets = offsets;
        this.onSeriesClicked = pairDispatch;
        this.onSeriesFocused = viewDispatch;
        this.onUserInteraction = fragmentHandler;
        this.viewDispatch2 = viewDispatch2;
        this.onLoadCategory = pairDispatch2;
        this.scrollIdleListener = fragmentHandler2;
        this.itemsByCategory = seriesByCategory;
        // RecyclerView requires stable ids to be set before observers register. getItemId supplies
        // them from category ids.
        setHasStableIds(true);
        loadingStates = new LinkedHashMap<>();
        resetFlags = new LinkedHashMap<>();
        offsetsByCategory = new LinkedHashMap<>();
        pendingOffsets = new LinkedHashMap<>();
        itemTouchListener = new TouchDownListener(this);
    }

    /**
     * generation must equal detachCount as it was when the restore started. view is the view that
     * held focus before, and pendingRestore selects the stricter mode that first aligns the poster
     * to the row start. When remainingAttempts is 0, the next failure reports UNAVAILABLE instead
     * of posting another retry.
     */
    public static final void restoreFocus(int generation, SeriesCategoryAdapter adapter, RecyclerView recyclerView, View rootView, ValueFunction callback, boolean pendingRestore, View view, String categoryId, int seriesId, int remainingAttempts) {
        int currentGeneration = adapter.detachCount;
        // The adapter must still be attached to this same list, in the same window, and visible.
        // Otherwise the call falls through to UNAVAILABLE at the end.
        if (generation == currentGeneration && adapter.recyclerView == recyclerView && recyclerView.getAdapter() == adapter
                && recyclerView.getRootView() == rootView && recyclerView.isAttachedToWindow() && recyclerView.isShown()) {
            // In the normal mode, focus already resting on any bound poster in any row counts as
            // success, even if it is not the requested poster.
            if (!pendingRestore) {
                View focus = recyclerView.findFocus();
                if (focus != null) {
                    RecyclerView.ViewHolder containingViewHolder = recyclerView.findContainingViewHolder(focus);
                    CategoryViewHolder focusedRow = containingViewHolder instanceof CategoryViewHolder ? (CategoryViewHolder) containingViewHolder : null;
                    if (focusedRow != null) {
                        RecyclerView.ViewHolder focusedItem = focusedRow.filmsRecycler.findContainingViewHolder(focus);
                        // A binding position of -1 means the holder is being removed, so focus on
                        // it does not count.
                        if (focusedItem != null && focusedItem.getBindingAdapterPosition() != -1) {
                            callback.invoke(FocusState.FOCUSED);
                            return;
                        }
                    }
                }
            }
            View currentFocus = rootView.findFocus();
            // Focus already sits on another view: the user has moved on
            if (currentFocus != null && currentFocus != view && currentFocus != recyclerView && (!pendingRestore || !recyclerView.hasFocus())) {
                callback.invoke(FocusState.USER_MOVED);
                return;
            }
            // Linear search by id. A category not in items leaves -1, which ends in UNAVAILABLE.
            Iterator categoryIterator = adapter.items.iterator();
            int categoryIndex = 0;
            while (true) {
                if (!categoryIterator.hasNext()) {
                    categoryIndex = -1;
                    break;
                }
                if (ObjectUtils.equal(((Category) categoryIterator.next()).getId(), categoryId)) {
                    break;
                }
                categoryIndex++;
            }
            // Searched by series id in the full list, not the filtered one. A missing list is read
            // as empty.
            List seriesList = (List) adapter.seriesByCategory.get(categoryId);
            Iterator seriesIterator = (seriesList == null ? EmptyList.INSTANCE : seriesList).iterator();
            int seriesIndex = 0;
            while (true) {
                if (!seriesIterator.hasNext()) {
                    seriesIndex = -1;
                    break;
                }
                if (((Series) seriesIterator.next()).getSeriesId() == seriesId) {
                    break;
                }
                seriesIndex++;
            }
            if (categoryIndex >= 0 && seriesIndex >= 0) {
                RecyclerView.ViewHolder rowViewHolder = recyclerView.findViewHolderForAdapterPosition(categoryIndex);
                CategoryViewHolder rowHolder = rowViewHolder instanceof CategoryViewHolder ? (CategoryViewHolder) rowViewHolder : null;
                // The holder at that position may still be bound to another category during a
                // rebind. It is then treated as not laid out, so the code scrolls and retries.
                if (rowHolder == null || !ObjectUtils.equal(rowHolder.categoryId, categoryId)) {
                    rowHolder = null;
                }
                // A pending restore whose flag was cleared elsewhere, for example by a detach,
                // reports USER_MOVED rather than taking focus.
                if (pendingRestore && !adapter.pendingFocus) {
                    callback.invoke(FocusState.USER_MOVED);
                    return;
                }
                // In pending mode, the poster is focused only once it starts at the row's left
                // edge, so the row opens on the target poster.
                if (pendingRestore && rowHolder != null) {
                    RecyclerView rowRecycler = rowHolder.filmsRecycler;
                    RecyclerView.LayoutManager layoutManager = rowRecycler.getLayoutManager();
                    LinearLayoutManager linearManager = layoutManager instanceof LinearLayoutManager ? (LinearLayoutManager) layoutManager : null;
                    View viewByPosition = linearManager != null ? linearManager.findViewByPosition(seriesIndex) : null;
                    // The target item counts as aligned once it starts at the row's left padding
                    boolean aligned = false;
                    if (viewByPosition != null && linearManager != null) {
                        // For example, a view left of 60 with no decoration and a left margin of 6
                        // gives 54, which counts as aligned when the row's left padding is 54.
                        int left = viewByPosition.getLeft() - linearManager.getLeftDecorationWidth(viewByPosition);
                        ViewGroup.LayoutParams layoutParams = viewByPosition.getLayoutParams();
                        ViewGroup.MarginLayoutParams marginParams = layoutParams instanceof RecyclerView.LayoutParams ? (RecyclerView.LayoutParams) layoutParams : null;
                        if (left - (marginParams != null ? marginParams.leftMargin : 0) == rowRecycler.getPaddingLeft()) {
                            aligned = true;
                        }
                    }
                    if (!aligned) {
                        if (linearManager != null) {
                            // Scrolling with offset 0 places the poster at the row start. The
                            // retry then checks alignment again after 40 ms.
                            linearManager.scrollToPositionWithOffset(seriesIndex, 0);
                        }
                        if (remainingAttempts == 0) {
                            callback.invoke(FocusState.UNAVAILABLE);
                            return;
                        }
                        recyclerView.postDelayed(new DeferredRunnable(remainingAttempts, generation, adapter, recyclerView, rootView, callback, pendingRestore, view, categoryId, seriesId, 0), 40L);
                        return;
                    }
                }
                // Stays null unless the row is bound and the poster at seriesIndex has a holder,
                // meaning it is laid out on screen.
                View targetView = null;
                if (rowHolder != null) {
                    RecyclerView rowRecycler = rowHolder.filmsRecycler;
                    if (rowRecycler != null) {
                        RecyclerView.ViewHolder targetHolder = rowRecycler.findViewHolderForAdapterPosition(seriesIndex);
                        if (targetHolder != null) {
                            targetView = targetHolder.itemView;
                        }
                    }
                }
                // Focus is not requested while either list is computing layout, because that
                // holder may be about to move.
                if (!recyclerView.isComputingLayout() && rowHolder != null) {
                    RecyclerView rowRecycler = rowHolder.filmsRecycler;
                    if (rowRecycler != null && !rowRecycler.isComputingLayout() && targetView != null && targetView.isShown()) {
                        // Without this, requestFocus fails while the device is in touch mode.
                        targetView.setFocusableInTouchMode(true);
                        if (targetView.requestFocus()) {
                            if (pendingRestore) {
                                // Clears the flag and saves the index, so later binds of this row
                                // reopen it on this poster.
                                adapter.pendingFocus = false;
                                positions.setPosition(seriesIndex, categoryId);
                            }
                            callback.invoke(FocusState.FOCUSED);
                            return;
                        }
                    }
                }
                if (remainingAttempts == 0) {
                    callback.invoke(FocusState.UNAVAILABLE);
                    return;
                }
                // When the row is not yet bound, the outer list scrolls to bring it in. Otherwise
                // the row scrolls to bring in the poster. Either way the attempt repeats after 40
                // ms.
                if (rowHolder == null) {
                    recyclerView.scrollToPosition(categoryIndex);
                } else {
                    rowHolder.filmsRecycler.scrollToPosition(seriesIndex);
                }
                recyclerView.postDelayed(new DeferredRunnable(remainingAttempts, generation, adapter, recyclerView, rootView, callback, pendingRestore, view, categoryId, seriesId, 1), 40L);
                return;
            }
            callback.invoke(FocusState.UNAVAILABLE);
            return;
        }
        // Reached when the adapter was detached, reattached elsewhere, or the list is hidden.
        callback.invoke(FocusState.UNAVAILABLE);
    }

    /**
     * Fully binds one row and picks between two paths. If the holder already shows this category
     * and has a poster adapter, that adapter is kept and given the new list; otherwise a new
     * layout manager, listeners and adapter are built.
     */
    public final void bindCategory(CategoryViewHolder holder, int position) {
        Category category = (Category) this.items.get(position);
        // Compares the old name on the holder with the new one. onViewRecycled sets the holder's
        // name to null, so a recycled holder always takes the fresh path.
        boolean sameCategory = ObjectUtils.equal(holder.categoryId, category.getId());
        // The focused poster's stable id must be read before categoryId is overwritten, because
        // sameCategory depends on the old name.
        Long focusedItemId = null;
        if (sameCategory) {
            View focus = holder.filmsRecycler.findFocus();
            if (focus != null) {
                RecyclerView.ViewHolder containingViewHolder = holder.filmsRecycler.findContainingViewHolder(focus);
                if (containingViewHolder != null) {
                    long itemId = containingViewHolder.getItemId();
                    if (itemId != -1L) {
                        focusedItemId = itemId;
                    }
                }
            }
        }
        holder.categoryId = category.getId();
        // The upper-casing uses the device's default locale, so the letters produced depend on
        // that locale.
        holder.categoryTitle.setText(TvHelpers.fixTurkishMojibake(category.getName()).toUpperCase(Locale.getDefault()));
        List seriesList = (List) this.seriesByCategory.get(category.getId());
        if (seriesList == null) {
            seriesList = EmptyList.INSTANCE;
        }
        // A missing filtered list falls back to the full list, so the counter still has a
        // denominator.
        List filteredList = (List) this.filteredSeries.get(category.getId());
        if (filteredList == null) {
            filteredList = seriesList;
        }
        if (seriesList.isEmpty()) {
            Log.w("SeriesCategoryAdapter", "EMPTY CATEGORY: " + category.getName() + " (ID: " + category.getId() + ") has no series!");
        }
        Integer offsetValue = (Integer) this.offsets.get(category.getId());
        int offset = offsetValue != null ? offsetValue.intValue() : 0;
        Integer focusedIndex = null;
        // Looks for a series whose id equals the focused poster's stable item id. With no match,
        // focusedIndex stays null and the cached position is used.
        if (focusedItemId != null) {
            long focusedId = focusedItemId.longValue();
            Iterator it = seriesList.iterator();
            int i = 0;
            while (true) {
                if (!it.hasNext()) {
                    i = -1;
                    break;
                }
                if (((Series) it.next()).getSeriesId() == focusedId) {
                    break;
                }
                i++;
            }
            if (i >= 0) {
                focusedIndex = i;
            }
        }
        int seriesPosition;
        // A poster that is focused right now takes precedence over the remembered position.
        if (focusedIndex != null) {
            seriesPosition = focusedIndex;
        } else {
            seriesPosition = positions.getClampedPosition(seriesList.size(), category.getId());
        }
        int size = !filteredList.isEmpty() ? filteredList.size() : seriesList.size();
        // For example, position 2, offset 10 and 50 series show "13/50". An empty row shows "0/0"
        // whatever the position.
        int shownPosition = size == 0 ? 0 : seriesPosition + offset + 1;
        holder.filmCounter.setText(shownPosition + "/" + size);
        Context context = holder.itemView.getContext();
        AppUtils3.checkNotNull(context);
        // Cached detection of TV / leanback devices
        Boolean cachedTelevision = AppHelper.cachedIsTelevision;
        boolean isTelevision;
        if (cachedTelevision != null) {
            isTelevision = cachedTelevision;
        } else {
            PackageManager packageManager = context.getPackageManager();
            // The low four bits of uiMode are the UI mode type, and 4 is the television type. The
            // result is cached process-wide in AppHelper.cachedIsTelevision after the first check.
            if ((context.getResources().getConfiguration().uiMode & 0xf) != 4
                    && !packageManager.hasSystemFeature("android.hardware.type.television")
                    && !packageManager.hasSystemFeature("android.software.leanback")
                    && !packageManager.hasSystemFeature("android.software.leanback_only")) {
                isTelevision = false;
            } else {
                isTelevision = true;
            }
            AppHelper.cachedIsTelevision = isTelevision;
        }
        // Touch devices size the row from its width, or from the screen width before the first
        // layout. For a width of 1200: padding 14, inner width 1172, cell 146, margin 5, poster
        // 136 by 204, header 62 capped to 58, so the row height is 204+58+10+8=280.
        if (!isTelevision) {
            // Scale the row to the available width on touch devices
            int width = holder.itemView.getWidth();
            int rowWidth = width > 0 ? width : context.getResources().getDisplayMetrics().widthPixels;
            float rowWidthF = rowWidth;
            int sidePadding = IndexMath.coerceInInt(AppUtils3.roundFloatToInt(0.012f * rowWidthF), 8, 24);
            int innerWidth = rowWidth - sidePadding * 2;
            // Dividing by 8.05 lets eight cells fill all but a small part of the inner width.
            int cellWidth = AppUtils3.roundFloatToInt((innerWidth < 1 ? 1 : innerWidth) / 8.05f);
            if (cellWidth < 1) {
                cellWidth = 1;
            }
            int cellMargin = IndexMath.coerceInInt(AppUtils3.roundFloatToInt(cellWidth * 0.035f), 3, 8);
            int cellMargins = cellMargin * 2;
            int posterWidth = cellWidth - cellMargins;
            int posterHeight = AppUtils3.roundFloatToInt((posterWidth < 1 ? 1 : posterWidth) * 1.5f);
            if (posterHeight < 1) {
                posterHeight = 1;
            }
            int headerHeight = IndexMath.coerceInInt(AppUtils3.roundFloatToInt(0.052f * rowWidthF), 42, 58);
            View itemView = holder.itemView;
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.height = posterHeight + headerHeight + cellMargins + 8;
            itemView.setLayoutParams(layoutParams);
            holder.filmsRecycler.setPadding(sidePadding, headerHeight, sidePadding, 0);
            holder.categoryTitle.setIncludeFontPadding(false);
            holder.categoryTitle.setMinHeight(headerHeight);
            // 16 is Gravity.CENTER_VERTICAL.
            holder.categoryTitle.setGravity(16);
            holder.categoryTitle.setMaxLines(1);
            holder.categoryTitle.setEllipsize(TextUtils.TruncateAt.END);
            // Unit 0 is pixels. The size scales with width and is held between 24 and 34 px.
            holder.categoryTitle.setTextSize(0, IndexMath.coerceInFloat(0.024f * rowWidthF, 24.0f, 34.0f));
            ViewGroup.LayoutParams titleLayoutParams = holder.categoryTitle.getLayoutParams();
            FrameLayout.LayoutParams titleParams = titleLayoutParams instanceof FrameLayout.LayoutParams ? (FrameLayout.LayoutParams) titleLayoutParams : null;
            if (titleParams != null) {
                titleParams.setMarginStart(sidePadding + cellMargin);
                titleParams.topMargin = 0;
                holder.categoryTitle.setLayoutParams(titleParams);
            }
            holder.filmCounter.setTextSize(0, IndexMath.coerceInFloat(rowWidthF * 0.016f, 16.0f, 22.0f));
            ViewGroup.LayoutParams counterLayoutParams = holder.filmCounter.getLayoutParams();
            FrameLayout.LayoutParams counterParams = counterLayoutParams instanceof FrameLayout.LayoutParams ? (FrameLayout.LayoutParams) counterLayoutParams : null;
            if (counterParams != null) {
                counterParams.setMarginEnd(sidePadding + cellMargin);
                counterParams.bottomMargin = 2;
                holder.filmCounter.setLayoutParams(counterParams);
            }
        }
        RecyclerView.Adapter adapter = holder.filmsRecycler.getAdapter();
        ModernSeriesPosterAdapter posterAdapter = adapter instanceof ModernSeriesPosterAdapter ? (ModernSeriesPosterAdapter) adapter : null;
        // The row is reused when it shows the same category and already has a poster adapter and a
        // linear layout. Scroll state is kept and only the items are replaced.
        if (sameCategory && posterAdapter != null && holder.filmsRecycler.getLayoutManager() instanceof LinearLayoutManager) {
            if (focusedIndex != null) {
                positions.setPosition(focusedIndex.intValue(), category.getId());
            }
            boolean firstRow = position == 0;
            category.getName();
            // firstBind is raised only when the row moves into or out of the first position.
            if (posterAdapter.hasHeader != firstRow) {
                posterAdapter.firstBind = true;
            }
            posterAdapter.hasHeader = firstRow;
            posterAdapter.updateItems(seriesList);
            View rowRecycler = holder.filmsRecycler;
            seriesList.size();
            // The key listener is set again on each reuse, so it refers to the current row view.
            rowRecycler.setOnKeyListener(new KeyHandler2(rowRecycler, 3));
            attachScrollListeners(holder.filmsRecycler);
            return;
        }
        holder.itemView.getContext();
        // The fresh path builds the whole row from scratch: a horizontal layout that prefetches 6
        // posters, and caches of 20 views.
        LinearLayoutManager layoutManager = new LinearLayoutManager(holder.itemView.getContext(), RecyclerView.HORIZONTAL, false);
        layoutManager.setItemPrefetchEnabled(true);
        layoutManager.setInitialPrefetchItemCount(6);
        holder.filmsRecycler.setLayoutManager(layoutManager);
        holder.filmsRecycler.setHasFixedSize(true);
        holder.filmsRecycler.setItemViewCacheSize(20);
        // Applies to view type 0 only. Other poster view types keep the pool's default limit.
        holder.filmsRecycler.getRecycledViewPool().setMaxRecycledViews(0, 20);
        category.getName();
        // The focus listener is built from this category and holder, so it has to be replaced
        // whenever the row changes category.
        holder.filmsRecycler.setOnFocusChangeListener(new FocusChangeHandler(this, category, holder, 3));
        category.getName();
        View rowRecycler = holder.filmsRecycler;
        seriesList.size();
        rowRecycler.setOnKeyListener(new KeyHandler2(rowRecycler, 3));
        attachScrollListeners(holder.filmsRecycler);
        // A copy, so later changes to the list held in seriesByCategory do not change the poster
        // adapter's list behind its back.
        ArrayList seriesCopy = new ArrayList<>(seriesList);
        PageCounterUpdater firstItemAction = new PageCounterUpdater(this, category, holder, 0);
        AdapterAction adapterAction = new AdapterAction(this, 3);
        PageCounterUpdater secondItemAction = new PageCounterUpdater(this, category, holder, 1);
        boolean firstRow = position == 0;
        category.getName();
        String categoryId = category.getId();
        KeyNavigationHandler holderAction = new KeyNavigationHandler(this, holder, category, 0);
        ModernSeriesPosterAdapter newAdapter = new ModernSeriesPosterAdapter(seriesCopy, firstItemAction, adapterAction, secondItemAction, firstRow, false, categoryId, holderAction, 288);
        holder.filmsRecycler.setAdapter(newAdapter);
    }

    /**
     * Does nothing on TV or leanback devices and wires touch scrolling only on other devices.
     * Clearing first keeps repeated binds from stacking several dispatchers on one row.
     */
    public final void attachScrollListeners(RecyclerView recyclerView) {
        Context context = recyclerView.getContext();
        // Cached detection of TV / leanback devices
        Boolean cachedTelevision = AppHelper.cachedIsTelevision;
        boolean isTelevision;
        if (cachedTelevision != null) {
            isTelevision = cachedTelevision;
        } else {
            PackageManager packageManager = context.getPackageManager();
            if ((context.getResources().getConfiguration().uiMode & 0xf) != 4
                    && !packageManager.hasSystemFeature("android.hardware.type.television")
                    && !packageManager.hasSystemFeature("android.software.leanback")
                    && !packageManager.hasSystemFeature("android.software.leanback_only")) {
                isTelevision = false;
            } else {
                isTelevision = true;
            }
            AppHelper.cachedIsTelevision = isTelevision;
        }
        if (isTelevision) {
            return;
        }
        recyclerView.setOnTouchListener(this.itemTouchListener);
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerScrollDispatcher(this, 3));
    }

    /**
     * Swaps in a category's new list. "recently_added_week" is simply replaced and its row fully
     * rebound. Any other category has its position saved first, and work is posted on the main
     * thread to run after the current frame.
     */
    public final void updateCategorySeries(String categoryId, List series) {
        series.size();
        Map seriesMap = this.seriesByCategory;
        List current = (List) seriesMap.get(categoryId);
        (current == null ? EmptyList.INSTANCE : current).size();
        series.size();
        boolean isRecentlyAdded = categoryId.equals("recently_added_week");
        int index = 0;
        List categories = this.items;
        if (isRecentlyAdded) {
            seriesMap.put(categoryId, series);
            Iterator iterator = categories.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    index = -1;
                    break;
                }
                if (ObjectUtils.equal(((Category) iterator.next()).getId(), categoryId)) {
                    break;
                }
                index++;
            }
            if (index != -1) {
                notifyItemChanged(index);
            }
            return;
        }
        // Read before the put, so it holds the index from the old list.
        int savedPosition = positions.getPosition(categoryId);
        offsetsByCategory.put(categoryId, savedPosition);
        resetFlags.put(categoryId, Boolean.TRUE);
        seriesMap.put(categoryId, series);
        Iterator iterator = categories.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                index = -1;
                break;
            }
            if (ObjectUtils.equal(((Category) iterator.next()).getId(), categoryId)) {
                break;
            }
            index++;
        }
        // A category not in items has its list stored, but no refresh is posted for it.
        if (index != -1) {
            pendingOffsets.put(categoryId, savedPosition);
            new Handler(Looper.getMainLooper()).post(new PostRunnable(index, this, 3));
            // Runs 100 ms later, after the immediate post above.
            new Handler(Looper.getMainLooper()).postDelayed(new ViewAction(27, this, categoryId), 100L);
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final long getItemId(int position) {
        // Out-of-range positions return -1, which is RecyclerView.NO_ID.
        if (position < 0 || position >= this.items.size()) {
            return -1L;
        }
        return ((Category) this.items.get(position)).getId().hashCode();
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Stored first, because restoreFocus rejects any list other than this one.
        this.recyclerView = recyclerView;
        recyclerView.addOnItemTouchListener(this.itemTouchListener);
        // The final lambda receives a category id and an item count and returns the cached
        // position for that pair.
        this.focusController = new ActionCallback(recyclerView, new AdapterAction(this, 4), new AdapterAction(this, 0), new AdapterAction(this, 1), new AdapterAction(this, 2), new ConfigFetchTask(4, recyclerView, this), (BinaryFunction) (key, count) -> positions.getClampedPosition(((Number) count).intValue(), (String) key));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCategory((CategoryViewHolder) holder, position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewInflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_modern_vod_category, parent, false);
        AppUtils3.checkNotNull(viewInflate);
        return new CategoryViewHolder(viewInflate);
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // The flag is cleared and the counter bumped before release, so retries already posted see
        // a new generation and stop.
        recyclerView.removeOnItemTouchListener(this.itemTouchListener);
        this.pendingFocus = false;
        this.detachCount++;
        ActionCallback actionCallback = this.focusController;
        if (actionCallback != null) {
            actionCallback.release();
        }
        this.focusController = null;
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
        RecyclerView rowRecycler = categoryViewHolder.filmsRecycler;
        // Dropping the adapter and categoryId sends the next bind of this holder down the fresh
        // path.
        rowRecycler.setAdapter(null);
        // The listeners are dropped together with the adapter, so a recycled holder keeps no
        // handlers built for its old category.
        rowRecycler.setOnFocusChangeListener(null);
        rowRecycler.setOnKeyListener(null);
        categoryViewHolder.categoryId = null;
        super.onViewRecycled(categoryViewHolder);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
        if (!payloads.contains("lazy_load") && !payloads.contains("focus_preserve")) {
            bindCategory(categoryViewHolder, position);
            return;
        }
        Category category = (Category) this.items.get(position);
        // If the holder now shows a different category, the light path would update the wrong row,
        // so a full bind runs.
        if (!ObjectUtils.equal(categoryViewHolder.categoryId, category.getId())) {
            bindCategory(categoryViewHolder, position);
            return;
        }
        List seriesList = (List) this.seriesByCategory.get(category.getId());
        if (seriesList == null) {
            seriesList = EmptyList.INSTANCE;
        }
        List filteredList = (List) this.filteredSeries.get(category.getId());
        if (filteredList == null) {
            filteredList = seriesList;
        }
        Integer offsetValue = (Integer) this.offsets.get(category.getId());
        int offset = offsetValue != null ? offsetValue.intValue() : 0;
        Boolean resetFlag = (Boolean) this.resetFlags.get(category.getId());
        if ((resetFlag != null ? resetFlag.booleanValue() : false) && !ObjectUtils.equal(category.getId(), "recently_added_week")) {
            category.getName();
        }
        // The position saved by updateCategorySeries wins. The shared cache is the fallback.
        Integer savedValue = (Integer) this.offsetsByCategory.get(category.getId());
        int savedPosition;
        if (savedValue != null) {
            savedPosition = savedValue;
        } else {
            savedPosition = positions.getPosition(category.getId());
        }
        // As in bindCategory, an empty list shows "0/0".
        int size = !filteredList.isEmpty() ? filteredList.size() : seriesList.size();
        // For example, offset 0, saved position 4 and 20 filtered series give "5/20".
        String counter = (size == 0 ? 0 : offset + savedPosition + 1) + "/" + size;
        categoryViewHolder.filmCounter.setText(counter);
        RecyclerView rowRecycler = categoryViewHolder.filmsRecycler;
        RecyclerView.Adapter adapter = rowRecycler.getAdapter();
        ModernSeriesPosterAdapter posterAdapter = adapter instanceof ModernSeriesPosterAdapter ? (ModernSeriesPosterAdapter) adapter : null;
        if (posterAdapter != null) {
            posterAdapter.updateItems(seriesList);
            attachScrollListeners(rowRecycler);
            if (payloads.contains("focus_preserve") && savedPosition >= 0) {
                final int target = savedPosition;
                // Posted so it runs after the new items are laid out. Focus moves only if the row
                // already holds focus.
                rowRecycler.post(() -> {
                    // The row keeps focus on the same poster once its new list is laid out.
                    RecyclerView.ViewHolder item = rowRecycler.findViewHolderForAdapterPosition(target);
                    if (item != null && rowRecycler.hasFocus()) {
                        item.itemView.requestFocus();
                    }
                });
            }
            category.getName();
            seriesList.size();
        } else {
            // A row without a poster adapter, for example after recycling, needs the full bind.
            bindCategory(categoryViewHolder, position);
        }
    }
}
