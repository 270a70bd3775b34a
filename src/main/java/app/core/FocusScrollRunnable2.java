/*
 * Runs as a chain of posted passes over a vertical list whose rows each hold a nested list. Each
 * pass first confirms three things: it is still the owner's pending step, the list is visible, and
 * focus has not left the area. It then walks past skipped rows and waits until the target row is
 * ready and laid out. After that it centers the row and finally asks the chosen child of the row's
 * nested list for focus. The holder fields keep their values between passes, so which key was
 * requested, centered or nested-scrolled is decided once per target rather than once per pass.
 */
package app.core;

import kotlin.jvm.functions.Function0;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewParent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Reposted step that scrolls the outer list to the target row and then focuses the matching
 * item of that row's nested list, stopping on success, timeout or when focus has moved away.
 */
public final class FocusScrollRunnable2 implements Runnable {
    /**
     * Added to the row index on each step over a skipped row; its sign picks the walk direction.
     */
    public final int $direction;
    public final long $endTime;
    /**
     * Set once the nested list has been jumped toward the child, so that jump happens at most once
     * per target; cleared when the target changes.
     */
    public final BooleanHolder $movedBeyondEnd;
    public final String $requestedKey;
    /**
     * Marks that the second centering check ran for the current target; cleared when the target
     * changes.
     */
    public final BooleanHolder $scrolledInNested;
    public final ChannelState2 $scrollIndex;
    public final ValueHolder4 $target;
    public final ValueHolder4 $targetChild;
    /**
     * Key whose first centering scroll has been started; that step runs again only when the target
     * key differs.
     */
    public final ValueHolder4 $centeredTarget;
    public final ActionCallback owner;

    public FocusScrollRunnable2(ActionCallback nestedShelfAdapter, long endTime, String requestedKey, ValueHolder4 target, ChannelState2 scrollIndex, int direction, BooleanHolder movedBeyondEnd, BooleanHolder scrolledInNested, ValueHolder4 targetChild, ValueHolder4 centeredTarget) {
        this.owner = nestedShelfAdapter;
        this.$endTime = endTime;
        this.$requestedKey = requestedKey;
        this.$target = target;
        this.$scrollIndex = scrollIndex;
        this.$direction = direction;
        this.$movedBeyondEnd = movedBeyondEnd;
        this.$scrolledInNested = scrolledInNested;
        this.$targetChild = targetChild;
        this.$centeredTarget = centeredTarget;
    }

    @Override
    public final void run() {
        ActionCallback nestedShelfAdapter = this.owner;
        // Only the step the owner currently holds as pending may act; an older posted copy stops
        // here without calling finish.
        if (nestedShelfAdapter.pendingScroll != this) {
            return;
        }
        RecyclerView recyclerView = nestedShelfAdapter.recyclerView;
        if (!recyclerView.isAttachedToWindow() || !recyclerView.isShown() || SystemClock.uptimeMillis() > this.$endTime) {
            nestedShelfAdapter.finish();
            return;
        }
        View focus = recyclerView.getRootView().findFocus();
        Function0 keysProvider = nestedShelfAdapter.keys;
        String requestedKey = this.$requestedKey;
        View targetView = null;
        LinearLayoutManager linearLayoutManager = null;
        ValueHolder4 target = this.$target;
        if (focus != null && focus != recyclerView) {
            View findContainingItemView = recyclerView.findContainingItemView(focus);
            String focusedKey;
            if (findContainingItemView != null) {
                List keys = (List) keysProvider.invoke();
                focusedKey = (String) ListUtils.getOrNull(recyclerView.getChildAdapterPosition(findContainingItemView), keys);
            } else {
                focusedKey = null;
            }
            ViewParent parent = recyclerView.getParent();
            View ancestor = parent instanceof View ? (View) parent : null;
            // True when focus sits on the root or on an ancestor of the list.
            boolean z = focus == recyclerView.getRootView();
            while (!z && ancestor != null) {
                z = ancestor == focus;
                ViewParent parent2 = ancestor.getParent();
                ancestor = parent2 instanceof View ? (View) parent2 : null;
            }
            // Focus is not on the root or an ancestor, and not in a row keyed by the requested or
            // target key, so focus has moved away and the move ends.
            if (!z && !ObjectUtils.equal(focusedKey, requestedKey) && !ObjectUtils.equal(focusedKey, target.value)) {
                nestedShelfAdapter.finish();
                return;
            }
        }
        List keys = (List) keysProvider.invoke();
        // Keys are read again each pass because the list may have changed; the target's index also
        // seeds the skip walk below.
        int indexOf = keys.indexOf(target.value);
        ChannelState2 scrollIndex = this.$scrollIndex;
        scrollIndex.value = indexOf;
        if (indexOf < 0 || !keys.contains(requestedKey)) {
            nestedShelfAdapter.finish();
            return;
        }
        ValueFunction isSkipped = nestedShelfAdapter.isSkipped;
        boolean booleanValue = ((Boolean) isSkipped.invoke(target.value)).booleanValue();
        BooleanHolder scrolledInNested = this.$scrolledInNested;
        BooleanHolder movedBeyondEnd = this.$movedBeyondEnd;
        if (booleanValue) {
            // Step in the scroll direction past rows that are skipped.
            int next;
            // Example: with direction 1 from index 3, where rows 4 and 5 are skipped and 6 is not,
            // the walk stops at 6; leaving either end of the list also stops it.
            do {
                next = scrollIndex.value + this.$direction;
                scrollIndex.value = next;
            } while (next >= 0 && next < keys.size() && (Boolean) isSkipped.invoke(keys.get(scrollIndex.value)));
            String nextKey = (String) ListUtils.getOrNull(scrollIndex.value, keys);
            if (nextKey == null) {
                nestedShelfAdapter.finish();
                return;
            }
            // The new row starts fresh, so its nested jump and second centering may run again.
            target.value = nextKey;
            movedBeyondEnd.value = false;
            scrolledInNested.value = false;
        }
        Object targetKey = target.value;
        // Until the row reports ready, its key is requested once and the pass retries every 32 ms.
        if (!((Boolean) nestedShelfAdapter.isReady.invoke(targetKey)).booleanValue()) {
            ValueHolder4 targetChild = this.$targetChild;
            if (!ObjectUtils.equal(targetChild.value, target.value)) {
                targetChild.value = target.value;
                nestedShelfAdapter.requestKey.invoke(target.value);
            }
            recyclerView.postDelayed(this, 32L);
            return;
        }
        if (recyclerView.isComputingLayout() || recyclerView.hasPendingAdapterUpdates()) {
            recyclerView.postDelayed(this, 16L);
            return;
        }
        ValueHolder4 centeredTarget = this.$centeredTarget;
        if (!ObjectUtils.equal(centeredTarget.value, target.value)) {
            centeredTarget.value = target.value;
            // A row not yet laid out is scrolled into view by position; a laid-out row is scrolled
            // so its middle meets the middle of the padded area.
            RecyclerView.ViewHolder findViewHolderForAdapterPosition = recyclerView.findViewHolderForAdapterPosition(scrollIndex.value);
            if (findViewHolderForAdapterPosition != null) {
                targetView = findViewHolderForAdapterPosition.itemView;
            }
            if (targetView == null) {
                recyclerView.smoothScrollToPosition(scrollIndex.value);
            } else {
                int paddingTop = recyclerView.getPaddingTop();
                // Example: height 1000, top padding 40 and bottom padding 60 give center 490; a
                // row spanning 700 to 900 has middle 800, so an offset of 310 scrolls the list by
                // 310 px.
                int center = (recyclerView.getHeight() + paddingTop - recyclerView.getPaddingBottom()) / 2;
                int top = targetView.getTop();
                int offset = (targetView.getBottom() + top) / 2 - center;
                if (Math.abs(offset) > 2) {
                    recyclerView.smoothScrollBy(0, offset);
                }
            }
            recyclerView.postDelayed(this, 16L);
            return;
        }
        // A non-zero state means the list is still moving, so positions are checked again only
        // once it is idle.
        if (recyclerView.getScrollState() != 0) {
            recyclerView.postDelayed(this, 16L);
            return;
        }
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(scrollIndex.value);
        View view = holder != null ? holder.itemView : null;
        // Second check, run once per target after scrolling stops, with a looser 8 px tolerance,
        // so a row that was only brought into view by position also gets centered.
        if (view != null && !scrolledInNested.value) {
            scrolledInNested.value = true;
            int paddingTop2 = recyclerView.getPaddingTop();
            int center2 = (recyclerView.getHeight() + paddingTop2 - recyclerView.getPaddingBottom()) / 2;
            int top2 = view.getTop();
            int offset2 = (view.getBottom() + top2) / 2 - center2;
            if (Math.abs(offset2) > 8) {
                recyclerView.smoothScrollBy(0, offset2);
                recyclerView.postDelayed(this, 16L);
                return;
            }
        }
        RecyclerView recyclerView2 = (RecyclerView) nestedShelfAdapter.nestedListAt.invoke(Integer.valueOf(scrollIndex.value));
        RecyclerView.Adapter adapter;
        int itemCount = (recyclerView2 == null || (adapter = recyclerView2.getAdapter()) == null) ? 0 : adapter.getItemCount();
        if (recyclerView2 != null && itemCount > 0 && !recyclerView2.isComputingLayout() && !recyclerView2.hasPendingAdapterUpdates()) {
            // The child position is clamped into range; for example 7 with 5 items becomes 4, and
            // -1 becomes 0.
            int childPosition = kotlin.ranges.RangesKt.coerceIn(((Number) nestedShelfAdapter.childPositionFor.invoke(target.value, Integer.valueOf(itemCount))).intValue(), 0, itemCount - 1);
            RecyclerView.ViewHolder findViewHolderForAdapterPosition2 = recyclerView2.findViewHolderForAdapterPosition(childPosition);
            View view2 = findViewHolderForAdapterPosition2 != null ? findViewHolderForAdapterPosition2.itemView : null;
            if (view2 != null && view2.isShown() && view2.isFocusable()) {
                // A successful focus request ends the move; a refused one falls through to retry.
                if (view2.requestFocus()) {
                    nestedShelfAdapter.finish();
                    return;
                }
            } else if (!movedBeyondEnd.value) {
                // A child that is missing, hidden or not focusable gets one jump of the nested
                // list that puts that position at its start; later passes check it again.
                movedBeyondEnd.value = true;
                RecyclerView.LayoutManager layoutManager2 = recyclerView2.getLayoutManager();
                if (layoutManager2 instanceof LinearLayoutManager) {
                    linearLayoutManager = (LinearLayoutManager) layoutManager2;
                }
                if (linearLayoutManager != null) {
                    linearLayoutManager.scrollToPositionWithOffset(childPosition, 0);
                }
            }
        }
        // Every path reaching here retries, so the loop ends only through finish, and the deadline
        // caps it.
        recyclerView.postDelayed(this, 16L);
    }
}
