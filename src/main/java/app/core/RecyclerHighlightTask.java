/*
 * Scrolls a RecyclerView so the item at one adapter position is fully visible with room to spare
 * for a scaled highlight. Each run first checks that HighlightRegistry.highlights still maps the
 * view to the tag this task was created with, so a newer highlight makes older pending tasks do
 * nothing. If layout is in progress or the item has no bound view yet, a follow-up task is posted
 * that re-enters HighlightRegistry.scheduleHighlight with the retry count raised by one. Only
 * retry counts 0 and 1 trigger a follow-up.
 */
package app.core;

import kotlin.jvm.functions.Function0;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.WeakHashMap;

public final class RecyclerHighlightTask implements Runnable {
    /**
     * Checked before any work in mode 0; a false result abandons the highlight.
     */
    public final Function0 condition;
    /**
     * Tag the registry must still hold for this view; a mismatch means the task is stale.
     */
    public final int expectedTag;
    /**
     * 0 measures and scrolls; 1 and 2 only re-schedule, after an animation frame or after a scroll
     * delay.
     */
    public final int mode;
    public final int position;
    public final int retries;
    public final RecyclerView view;

    public RecyclerHighlightTask(RecyclerView recyclerView, int i, int i2, int i3, Function0 function0, int i4) {
        this.mode = i4;
        this.view = recyclerView;
        this.expectedTag = i;
        this.retries = i2;
        this.position = i3;
        this.condition = function0;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i2;
        int i3;
        int i4;
        // The three modes share fields, but modes 1 and 2 read retries and position swapped.
        switch (this.mode) {
            case 0:
                WeakHashMap<RecyclerView, Integer> weakHashMap = HighlightRegistry.highlights;
                RecyclerView recyclerView = this.view;
                Integer num = weakHashMap.get(recyclerView);
                if (num != null) {
                    int intValue = num.intValue();
                    int i5 = this.expectedTag;
                    if (intValue == i5) {
                        Function0 function02 = this.condition;
                        if (((Boolean) function02.invoke()).booleanValue() && recyclerView.isAttachedToWindow()) {
                            if (recyclerView.isComputingLayout()) {
                                int i6 = this.retries;
                                if (i6 < 2) {
                                    // the follow-up task holds the position in retries and the retry count in position
                                    recyclerView.postOnAnimation(new RecyclerHighlightTask(recyclerView, i5, this.position, i6, function02, 1));
                                    return;
                                }
                                return;
                            }
                            int i7 = this.position;
                            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i7);
                            View view = viewHolder != null ? viewHolder.itemView : null;
                            if (view == null) {
                                int i8 = this.retries;
                                if (i8 < 2) {
                                    recyclerView.smoothScrollToPosition(i7);
                                    // Scrolls toward the item first so its view holder may be
                                    // bound when the task re-runs 182 ms later.
                                    recyclerView.postDelayed(new RecyclerHighlightTask(recyclerView, i5, this.position, i8, function02, 2), 182L);
                                    return;
                                }
                                return;
                            }
                            // Uses at least a 1.16 scale so the margin covers the highlight's
                            // enlargement even before it starts.
                            float max = Math.max(1.16f, view.getScaleY());
                            // A 12 dp gap rounded to whole pixels and scaled; at density 2 and
                            // scale 1.16 this is 24 × 1.16 = 27.84.
                            float f = ((int) ((12 * recyclerView.getContext().getResources().getDisplayMetrics().density) + 0.5f)) * max;
                            // Adds half the height gained by scaling; for a 100 px item, 0.16 ×
                            // 100 / 2 = 8, so ceil(35.84) = 36.
                            int i11 = (int) (float) Math.ceil((((max - 1.0f) * view.getHeight()) / 2.0f) + f);
                            // Amount the top padding must grow to fit the margin, clamped to zero
                            // below.
                            int paddingTop = i11 - recyclerView.getPaddingTop();
                            if (paddingTop < 0) {
                                i2 = 0;
                            } else {
                                i2 = paddingTop;
                            }
                            // Raising top padding pushes content down by i2, which the bounds
                            // below account for.
                            if (i2 > 0) {
                                recyclerView.setPadding(recyclerView.getPaddingLeft(), i11, recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
                            }
                            int top = view.getTop() + i2 - i11;
                            int bottom = view.getBottom() + i2 + i11;
                            // After a padding increase this is zero; otherwise it is the existing
                            // padding minus the margin.
                            int paddingTop2 = recyclerView.getPaddingTop() - i11;
                            // With clipToPadding off, the bottom padding area still counts as
                            // visible.
                            if (recyclerView.getClipToPadding()) {
                                i3 = recyclerView.getHeight() - recyclerView.getPaddingBottom();
                            } else {
                                i3 = recyclerView.getHeight();
                            }
                            // Does nothing when the visible band has no height.
                            if (i3 > paddingTop2) {
                                // If the item plus margins fits and starts below the top bound,
                                // only overflow past the bottom is scrolled; e.g. bounds 0..1000
                                // and item 880..1116 scroll by 116. Otherwise the top edge is
                                // aligned to the bound.
                                if (bottom - top <= i3 - paddingTop2 && top >= paddingTop2) {
                                    if (bottom > i3) {
                                        i4 = bottom - i3;
                                    } else {
                                        i4 = 0;
                                    }
                                } else {
                                    i4 = top - paddingTop2;
                                }
                                if (i4 != 0) {
                                    recyclerView.smoothScrollBy(0, i4, new AccelerateDecelerateInterpolator(), 150);
                                    return;
                                }
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 1:
                Integer num2 = (Integer) HighlightRegistry.highlights.get(this.view);
                if (num2 != null && num2.intValue() == this.expectedTag) {
                    // Passes the original position and the retry count plus one back to the
                    // registry, since this mode stores them swapped.
                    HighlightRegistry.scheduleHighlight(this.view, this.retries, this.position + 1, this.condition);
                    return;
                }
                return;
            default:
                Integer num3 = (Integer) HighlightRegistry.highlights.get(this.view);
                if (num3 != null && num3.intValue() == this.expectedTag) {
                    HighlightRegistry.scheduleHighlight(this.view, this.retries, this.position + 1, this.condition);
                    return;
                }
                return;
        }
    }

    /**
     * Creates the measuring task (mode 0), with retries and position in their natural order.
     */
    public RecyclerHighlightTask(RecyclerView view, int expectedTag, Function0 condition, int retries, int position) {
        this.mode = 0;
        this.view = view;
        this.expectedTag = expectedTag;
        this.condition = condition;
        this.retries = retries;
        this.position = position;
    }
}
