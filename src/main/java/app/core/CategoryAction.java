/*
 * Builds a no-argument callback whose invoke does one of two jobs, chosen by the constructor that
 * set mode. For the dashboard, it stores a (category, position) key in the fragment's shared
 * selection holder and flips selectionActive. It then asks every attached card in every attached
 * row to redraw its selection, and finally calls onDone or onCancel. For the catalog grid, it
 * looks up the category's films and picks a target index. It then either returns the already-bound
 * item view in a one-element list, or scrolls the grid and returns an empty list. The same fields
 * are reused by both modes, so what each one holds depends on mode.
 */
package app.core;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

// Mode 0 toggles the dashboard selection for a category; mode 1 finds the view to focus
// in a grid and scrolls its row into place when that view is not laid out yet.
public final class CategoryAction extends Lambda implements Function0 {
    public final String $category;
    /**
     * In mode 0 this is a Function0 run when the selection is cleared; in mode 1 it is the Integer
     * id of the film to focus, which may be null.
     */
    public final Object $onCancel;
    /**
     * In mode 0 this is a Function0 run on a new selection; in mode 1 it is the ModernVodFragment
     * that owns the film lists and the two animators.
     */
    public final Object $onDone;
    public final int $position;
    /**
     * Holds a DashboardFragment in mode 0 and a RecyclerView grid in mode 1; invoke casts it
     * according to mode.
     */
    public final Object $target;
    /**
     * Only the constructors set this, to 0 or 1; any value other than 0 takes the grid branch in
     * invoke.
     */
    public final int mode;

    /**
     * Mode 0. The dashboard is the target. onDone runs when a new selection is made, and onCancel
     * runs when it is cleared. Both must implement Function0.
     */
    public CategoryAction(String str, DashboardFragment dashboardFragment, int i, MultiTask multiTask, PairingAction pairingAction) {
        super(0);
        this.mode = 0;
        this.$category = str;
        this.$target = dashboardFragment;
        this.$position = i;
        this.$onDone = multiTask;
        this.$onCancel = pairingAction;
    }

    /**
     * Mode 1. The grid is the target, catalogFragment is kept in $onDone and the film id to focus
     * in $onCancel, and i is the fallback position used when that id is not in the category.
     */
    public CategoryAction(String str, RecyclerView recyclerView, ModernVodFragment catalogFragment, int i, Integer num) {
        super(0);
        this.mode = 1;
        this.$category = str;
        this.$target = recyclerView;
        this.$onDone = catalogFragment;
        this.$position = i;
        this.$onCancel = num;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                String category = this.$category;
                boolean isMovie = ObjectUtils.equal(category, "movie");
                DashboardFragment dashboardFragment = (DashboardFragment) this.$target;
                // Only movie, series and channel can be selected. Any other category, including
                // null, clears the active flag and runs onCancel, leaving the stored key and the
                // cards untouched.
                if (!isMovie && !ObjectUtils.equal(category, "series") && !ObjectUtils.equal(category, "channel")) {
                    dashboardFragment.selectionActive = false;
                    ((Function0) this.$onCancel).invoke();
                } else {
                    boolean wasActive = dashboardFragment.selectionActive;
                    ValueHolder selection = dashboardFragment.selection;
                    int position = this.$position;
                    boolean sameSelection;
                    // A tap counts as a repeat only while a selection is active. For example, with
                    // the flag active and key (movie, 3), a call for (movie, 3) gives true, while
                    // (movie, 4) or an inactive fragment gives false.
                    if (wasActive && ObjectUtils.equal((SelectionKey) selection.value, new SelectionKey(category, position))) {
                        sameSelection = true;
                    } else {
                        sameSelection = false;
                    }
                    SelectionKey selectionKey = new SelectionKey(category, position);
                    ObjectUtils.equal((SelectionKey) selection.value, selectionKey);
                    // The key is stored even when the tap deselects, so the holder always keeps
                    // the last tapped key and selectionActive alone says whether that key counts.
                    selection.value = selectionKey;
                    // Continuing the example, a repeat tap leaves selectionActive false and a new
                    // tap sets it true. The flag is set before the card loop below, so any card
                    // refreshed there sees the updated key and flag.
                    dashboardFragment.selectionActive = !sameSelection;
                    ViewGroup rows = dashboardFragment.recyclerView;
                    if (rows != null) {
                        // Only attached child views are visited, so rows and cards that are off
                        // screen are not refreshed here. Rows that are not ChannelViewHolder3 and
                        // items that are not CardViewHolder are skipped.
                        int childCount = rows.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            RecyclerView rowsRecycler = dashboardFragment.recyclerView;
                            RecyclerView.ViewHolder childViewHolder = rowsRecycler.getChildViewHolder(rowsRecycler.getChildAt(i));
                            ChannelViewHolder3 rowViewHolder;
                            if (childViewHolder instanceof ChannelViewHolder3) {
                                rowViewHolder = (ChannelViewHolder3) childViewHolder;
                            } else {
                                rowViewHolder = null;
                            }
                            if (rowViewHolder != null) {
                                RecyclerView itemsRecycler = rowViewHolder.recyclerView;
                                int itemCount = itemsRecycler.getChildCount();
                                for (int i1 = 0; i1 < itemCount; i1++) {
                                    RecyclerView.ViewHolder itemViewHolder = itemsRecycler.getChildViewHolder(itemsRecycler.getChildAt(i1));
                                    CardViewHolder cardViewHolder;
                                    if (itemViewHolder instanceof CardViewHolder) {
                                        cardViewHolder = (CardViewHolder) itemViewHolder;
                                    } else {
                                        cardViewHolder = null;
                                    }
                                    if (cardViewHolder != null) {
                                        cardViewHolder.updateSelection();
                                    }
                                }
                            }
                        }
                    }
                    // onDone follows a new selection and onCancel follows a deselection, each
                    // after the cards have been redrawn.
                    if (!sameSelection) {
                        ((Function0) this.$onDone).invoke();
                    } else {
                        ((Function0) this.$onCancel).invoke();
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                ModernVodFragment catalogFragment = (ModernVodFragment) this.$onDone;
                LinearLayoutManager linearLayoutManager = null;
                String category = this.$category;
                List list;
                // A null category, or a category with no entry in filmsByCategory, becomes the
                // empty list, which ends this branch with an empty result.
                if (category != null) {
                    list = (List) catalogFragment.filmsByCategory.get(category);
                } else {
                    list = null;
                }
                List emptyList = kotlin.collections.CollectionsKt.emptyList();
                if (list == null) {
                    list = emptyList;
                }
                if (!list.isEmpty()) {
                    RecyclerView recyclerView = (RecyclerView) this.$target;
                    // The lookup and scroll are skipped while the grid is computing layout or
                    // while either fragment animator is running; the empty list is then returned
                    // with no side effects.
                    if (!recyclerView.isComputingLayout()) {
                        ValueAnimator scrollAnimator = catalogFragment.fadeAnimator;
                        if (scrollAnimator == null || !scrollAnimator.isRunning()) {
                            ValueAnimator transitionAnimator = catalogFragment.heroAnimator;
                            if (transitionAnimator == null || !transitionAnimator.isRunning()) {
                                Iterator iterator = list.iterator();
                                // Searches the list in order for the index of the film whose id
                                // equals $onCancel; with a null id nothing matches and i ends as
                                // -1.
                                int i = 0;
                                while (true) {
                                    if (!iterator.hasNext()) {
                                        i = -1;
                                        break;
                                    }
                                    int itemId = ((Film) iterator.next()).getId();
                                    Integer focusedId = (Integer) this.$onCancel;
                                    if (focusedId != null && itemId == focusedId.intValue()) {
                                        break;
                                    }
                                    i++;
                                }
                                Integer index = i;
                                if (i < 0) {
                                    index = null;
                                }
                                int target;
                                if (index != null) {
                                    target = index;
                                } else {
                                    // Without a match, the requested position is clamped into the
                                    // list. For a 12-film list, 20 becomes 11 and -3 becomes 0.
                                    target = kotlin.ranges.RangesKt.coerceIn(this.$position, 0, ArrayUtils.lastIndex(list));
                                }
                                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(target);
                                // The bound holder is returned only when its item id equals the
                                // film id at target. A missing holder, or one with a different
                                // item id, falls through to the scroll below.
                                if (viewHolder != null && viewHolder.getItemId() == ((Film) list.get(target)).getId()) {
                                    return Collections.singletonList(viewHolder.itemView);
                                }
                                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                                GridLayoutManager gridLayoutManager;
                                if (layoutManager instanceof GridLayoutManager) {
                                    gridLayoutManager = (GridLayoutManager) layoutManager;
                                } else {
                                    gridLayoutManager = null;
                                }
                                int spanCount;
                                if (gridLayoutManager != null) {
                                    spanCount = gridLayoutManager.getSpanCount();
                                } else {
                                    spanCount = 8;
                                }
                                RecyclerView.LayoutManager layoutManager1 = recyclerView.getLayoutManager();
                                if (layoutManager1 instanceof GridLayoutManager) {
                                    linearLayoutManager = (GridLayoutManager) layoutManager1;
                                }
                                if (linearLayoutManager != null) {
                                    // Scrolls to the first item of the target's row so that row is
                                    // laid out at the top; for example, target 13 with 5 spans
                                    // gives 13 / 5 * 5 = 10. Only a GridLayoutManager is scrolled;
                                    // with any other manager nothing moves.
                                    linearLayoutManager.scrollToPositionWithOffset(target / spanCount * spanCount, 0);
                                }
                                // Returned after scrolling, because the wanted view is not yet
                                // bound at the target position.
                                return emptyList;
                            }
                        }
                    }
                }
                return emptyList;
            }
        }
    }
}
