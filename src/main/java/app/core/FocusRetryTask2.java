/*
 * Runs one of two self-reposting loops, chosen by which constructor set kind. Kind 0 cycles a
 * fragment's poster through a list of titles. It advances state.value modulo the list size and
 * reposts every 4200 ms while the fragment stays resumed and its hideCount still equals position.
 * Kind 1 tries to focus the first film of the first category that has items. It reposts every 40
 * ms and spends state.value as a retry budget. On success it cancels the adapter's pending scroll
 * and invokes scrollRequest.
 */
package app.core;

import kotlin.jvm.functions.Function0;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Iterator;
import java.util.List;

public final class FocusRetryTask2 implements Runnable {
    public final int kind;
    public final int position;
    public final Object owner;
    /**
     * Holds a RecyclerView for kind 1 and a List of title strings for kind 0; run casts it to
     * match kind.
     */
    public final Object recycler;
    /**
     * Shared counter whose meaning depends on kind: the current title index for kind 0, the
     * remaining retry budget for kind 1.
     */
    public final ChannelState2 state;

    public FocusRetryTask2(int position, VodCategoryAdapter owner, RecyclerView recycler, ChannelState2 state) {
        this.kind = 1;
        this.position = position;
        this.owner = owner;
        this.recycler = recycler;
        this.state = state;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                DashboardFragment owner = (DashboardFragment) this.owner;
                int hideCount = owner.hideCount;
                int position = this.position;
                // hideCount acts as a token: once the fragment's hideCount no longer equals this
                // task's position, the next run does nothing and the loop ends.
                if (hideCount == position && owner.isResumed()) {
                    ChannelState2 state = this.state;
                    int next = state.value + 1;
                    List titles = (List) this.recycler;
                    // Wraps around: with 3 titles and value 2, next is 3, and 3 % 3 gives 0, back
                    // to the first title.
                    state.value = next % titles.size();
                    owner.loadPoster(position, (String) titles.get(state.value));
                    View playerContainer = owner.playerContainer;
                    (playerContainer == null ? null : playerContainer).postDelayed(this, 4200L);
                }
                return;
            default:
                VodCategoryAdapter adapter = (VodCategoryAdapter) this.owner;
                int generation = adapter.scrollGeneration;
                // A newer attempt changed scrollGeneration, so this task ends without touching the
                // adapter's pending state.
                if (this.position != generation) {
                    return;
                }
                RecyclerView rv = (RecyclerView) this.recycler;
                if (rv.getAdapter() != adapter) {
                    adapter.cancelPendingScroll();
                    return;
                }
                Function0 refresh = adapter.refreshRequest;
                // refreshRequest gates every attempt; a missing callback or a false result cancels
                // the pending scroll.
                if (refresh == null || !((Boolean) refresh.invoke()).booleanValue()) {
                    adapter.cancelPendingScroll();
                    return;
                }
                // First category that has items
                Iterator iterator = adapter.categories.iterator();
                Object found = null;
                while (iterator.hasNext()) {
                    Object candidate = iterator.next();
                    List items = (List) adapter.itemsByCategory.get(((Category) candidate).getId());
                    if (items != null && !items.isEmpty()) {
                        found = candidate;
                        break;
                    }
                }
                Category category = (Category) found;
                if (category == null) {
                    return;
                }
                int index = adapter.categories.indexOf(category);

                CategoryViewHolder holder = null;
                RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(index);

                if (vh instanceof CategoryViewHolder) {
                    holder = (CategoryViewHolder) vh;
                } else {
                    holder = null;
                }
                // A holder at that position may be bound to another category, so it is dropped
                // unless its categoryId equals the category's getCategoryId.
                if (holder != null && !ObjectUtils.equal(holder.categoryId, category.getCategoryId())) {
                    holder = null;
                }
                View child = null;
                RecyclerView childRecycler;
                if (holder != null && (childRecycler = holder.filmsRecycler) != null) {
                    RecyclerView.ViewHolder vhChild;
                    if ((vhChild = childRecycler.findViewHolderForAdapterPosition(0)) != null)
                        child = vhChild.itemView;
                }
                // Focus is only attempted when both lists are attached, visible and not mid-layout
                // and the first film view is shown.
                boolean ready = rv.isAttachedToWindow() && rv.isShown()
                        && !rv.isComputingLayout()
                        && holder != null && holder.filmsRecycler != null
                        && !holder.filmsRecycler.isComputingLayout()
                        && child != null && child.isShown();
                if (ready) {
                    // Android refuses requestFocus in touch mode unless the view is focusable in
                    // touch mode.
                    child.setFocusableInTouchMode(true);
                    if (!child.requestFocus())
                        ready = false;
                }
                if (ready) {
                    Function0 scrollRequest = adapter.scrollRequest;
                    // scrollRequest is captured before cancelPendingScroll so the invocation does
                    // not depend on what that call changes.
                    adapter.cancelPendingScroll();

                    if (scrollRequest != null)
                        scrollRequest.invoke();
                    return;
                }
                // Post-decrement tests the old value: a budget of 3 gives four runs (3→2, 2→1,
                // 1→0, then 0 stops). At 0 the task clears scrollRunnable and stops.
                if (this.state.value-- == 0) {
                    adapter.scrollRunnable = null;
                    return;
                }
                // If the row has no bound holder, the outer list scrolls to the category;
                // otherwise the inner list scrolls to item 0 so it gets a holder before the next
                // try.
                if (holder == null) {
                    rv.scrollToPosition(index);
                } else {
                    RecyclerView.LayoutManager lmCheck = holder.filmsRecycler.getLayoutManager();
                    LinearLayoutManager lm = lmCheck instanceof LinearLayoutManager ? (LinearLayoutManager) lmCheck : null;
                    if (lm != null)
                        lm.scrollToPositionWithOffset(0, 0);
                }

                rv.postDelayed(this, 40L);
                break;
        }
    }

    public FocusRetryTask2(DashboardFragment owner, int position, ChannelState2 state, List titles) {
        this.kind = 0;
        this.owner = owner;
        this.position = position;
        this.state = state;
        this.recycler = titles;
    }
}
