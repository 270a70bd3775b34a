/*
 * Keeps a RecyclerView's selected item pinned to an animated vertical position on each pre-draw
 * pass, scrolling the list by the gap between the item's current screen top and a target top. On
 * the first anchored frame it records the selection's identity and the start and end tops, and
 * stops any scroll in progress; later frames move the target as the shared animator advances.
 * Anchoring ends by invoking the Function0 held in onAnchorDone when the anchor is not ready, the
 * list is detached, the selection is lost or changes, the position is out of range, or
 * hasAnchorFlag is set. onPreDraw returns true on every path, so drawing is never cancelled.
 */
package app.core;

import kotlin.jvm.functions.Function0;

import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Anchor scroll listener.
 */
public final class ScrollAnchorPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    public final Function0 anchorReady;

    public final RecyclerView recyclerView;

    public final ValueHolder4 onAnchorDone;

    /**
     * Supplies the current selection as a SelectedItem whose first is the identity and second the
     * adapter position, or null when nothing is selected.
     */
    public final Function0 focusedHolderProvider;

    /**
     * Holds the identity captured on the first anchored frame; null means nothing has been
     * captured yet.
     */
    public final ValueHolder4 selectedKey;

    /**
     * When true, anchoring ends after the current frame's work instead of waiting for later
     * frames.
     */
    public final BooleanHolder hasAnchorFlag;

    /**
     * Two-int buffer reused by both getLocationOnScreen calls, so index 1 holds the item's top
     * first and then the list's top.
     */
    public final int[] scratch;

    public final ScalarValue startTop;

    /**
     * The capture top, or a smaller value when needed so the item's bottom edge stays above the
     * band's bottom.
     */
    public final ScalarValue endTop;

    /**
     * Share of the animator's fraction that passes before progress starts; 1 or more makes
     * progress always 1.
     */
    public final float fraction;

    public final ValueAnimator animator;

    /**
     * Draw listener.
     * @param anchorReady anchor ready
     * @param recyclerView recycler
     * @param onAnchorDone anchor done
     * @param focusedHolderProvider holder provider
     * @param selectedKey selected UI state
     * @param hasAnchorFlag anchor flag
     * @param scratch scratch
     * @param startTop anchor start
     * @param endTop anchor end
     * @param fraction animation fraction
     * @param animator animator
     */
    public ScrollAnchorPreDrawListener(final Function0 anchorReady,
                                       final RecyclerView recyclerView, final ValueHolder4 onAnchorDone,
                                       final Function0 focusedHolderProvider,
                                       final ValueHolder4 selectedKey,
                                       final BooleanHolder hasAnchorFlag,
                                       final int[] scratch, final ScalarValue startTop,
                                       final ScalarValue endTop, final float fraction,
                                       final ValueAnimator animator) {
        this.anchorReady = anchorReady;
        this.recyclerView = recyclerView;
        this.onAnchorDone = onAnchorDone;
        this.focusedHolderProvider = focusedHolderProvider;
        this.selectedKey = selectedKey;
        this.hasAnchorFlag = hasAnchorFlag;
        this.scratch = scratch;
        this.startTop = startTop;
        this.endTop = endTop;
        this.fraction = fraction;
        this.animator = animator;
    }

    /**
     * Aligns focused position to top padding.
     * @return ok
     */
    @Override
    public final boolean onPreDraw() {
        final ValueHolder4 completion;
        // If the anchor is not ready, anchoring ends at once without scrolling.
        if (!(Boolean) anchorReady.invoke()) {
            completion = onAnchorDone;
            Function0 done = (Function0) completion.value;
            if (done == null) {
                done = null;
            }
            done.invoke();
            return true;
        }
        RecyclerView recycler = recyclerView;
        if (recycler.isAttachedToWindow()) {
            SelectedItem selected = (SelectedItem) focusedHolderProvider.invoke();
            ValueHolder4 selectedHolder = selectedKey;
            BooleanHolder anchorMissed = hasAnchorFlag;
            if (selected == null) {
                // With no selection, keep waiting for later frames only if nothing was captured
                // yet and the flag is clear; otherwise end.
                if (selectedHolder.value == null && !anchorMissed.value) {
                    return true;
                }
                completion = onAnchorDone;
                Function0 done = (Function0) completion.value;
                if (done == null) {
                    done = null;
                }
                done.invoke();
                return true;
            }
            Object lastSelected = selectedHolder.value;
            Object identity = selected.first;
            // The selection now has a different identity than the one captured, so anchoring ends
            // rather than following the new item.
            if (lastSelected != null && !lastSelected.equals(identity)) {
                completion = onAnchorDone;
                Function0 done = (Function0) completion.value;
                if (done == null) {
                    done = null;
                }
                done.invoke();
                return true;
            }
            RecyclerView.Adapter<?> adapter = recycler.getAdapter();
            int count = adapter != null ? adapter.getItemCount() : 0;
            int targetPosition = ((Number) selected.second).intValue();
            if (targetPosition >= 0 && targetPosition < count) {
                RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(((Number) selected.second).intValue());
                View targetView = holder != null ? holder.itemView : null;
                // The item is not laid out yet: wait for a later frame unless the flag says to
                // finish now.
                if (targetView == null) {
                    if (anchorMissed.value) {
                        completion = onAnchorDone;
                        Function0 done = (Function0) completion.value;
                        if (done == null) {
                            done = null;
                        }
                        done.invoke();
                        return true;
                    }
                    return true;
                }
                // A view mid-layout or with zero height gives unreliable positions, so measuring
                // is deferred in the same way.
                if (recycler.isComputingLayout() || targetView.getHeight() == 0) {
                    if (anchorMissed.value) {
                        completion = onAnchorDone;
                        Function0 done = (Function0) completion.value;
                        if (done == null) {
                            done = null;
                        }
                        done.invoke();
                        return true;
                    }
                    return true;
                }
                int[] loc = scratch;
                targetView.getLocationOnScreen(loc);
                // Read before the list's location overwrites loc.
                float localTop = loc[1];
                // About 8% of the item's height; for a 200 px item it is 15.999997.
                float localCenterY = (targetView.getHeight() * 0.15999997f) / 2.0f;
                RecyclerView base = recycler;
                Resources res = base.getContext().getResources();
                int hintText = (int) (12 * res.getDisplayMetrics().density + 0.5f);
                // Padding kept at both ends of the list; for a 200 px item at density 2, hintText
                // is 24 and ceil(15.999997 + 27.84) = 44.
                int highlightPadding = (int) (float) Math.ceil(
                        localCenterY + hintText * 1.16f);
                base.getLocationOnScreen(loc);
                // top and bottom bound the band the item may occupy, in screen coordinates; with
                // the list at y 100 and 1000 px tall, the band runs from 144 to 1056.
                int top = loc[1] + highlightPadding;
                int bottom = loc[1] + base.getHeight() - highlightPadding;
                // On the first anchored frame the selection is also published to the list's entry
                // in ItemAnimationHelper.animationStates, if one exists, and scrolling is stopped
                // so it does not compete with the anchoring.
                if (selectedHolder.value == null) {
                    selectedHolder.value = identity;
                    AnimationHolder ui = (AnimationHolder) ItemAnimationHelper.animationStates.get(base);
                    if (ui != null) {
                        ui.state = selected;
                    }
                    startTop.value = localTop;
                    endTop.value = Math.min(localTop, bottom - targetView.getHeight());
                    base.stopScroll();
                }
                float fraction = this.fraction;
                float progress;
                float animEnd;
                // Progress is the animator's fraction remapped over the range after fraction: with
                // fraction 0.5 and an animated fraction of 0.75, (0.75 - 0.5) / 0.5 = 0.5, and any
                // earlier value clamps to 0.
                if (fraction >= 1.0f) {
                    progress = 1.0f;
                } else {
                    animEnd = IndexMath.coerceInFloat((animator.getAnimatedFraction() - fraction)
                            / (1.0f - fraction), 0.0f, 1.0f);
                    progress = animEnd;
                }
                float animStart = startTop.value;
                float animG = RegexUtils.interpolate(endTop.value, animStart, progress, animStart);
                float minTarget = IndexMath.floatAtLeast(animG, top);
                float maxTarget = Math.max(top, bottom - targetView.getHeight());
                if (minTarget > maxTarget) {
                    minTarget = maxTarget;
                }
                // A positive dy scrolls the content up: an item at 500 with a target of 300 gives
                // dy 200, which moves it to 300.
                int dy = AppUtils3.roundFloatToInt(localTop - minTarget);
                if (dy != 0)
                    base.scrollBy(0, dy);
                // With the flag set, this frame's adjustment is the last one.
                if (anchorMissed.value) {
                    completion = onAnchorDone;
                    Function0 done = (Function0) completion.value;
                    if (done == null) {
                        done = null;
                    }
                    done.invoke();
                }
                return true;
            }
            // Reached when the position is outside the adapter's range, including any position
            // when the adapter is null.
            completion = onAnchorDone;
            Function0 done = (Function0) completion.value;
            if (done == null) {
                done = null;
            }
            done.invoke();
            return true;
        }
        // Reached when the list is not attached to a window.
        completion = onAnchorDone;
        Function0 done = (Function0) completion.value;
        if (done == null) {
            done = null;
        }
        done.invoke();
        return true;
    }
}
