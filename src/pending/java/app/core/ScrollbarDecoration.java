/*
 * Draws fast-scroll thumbs and tracks over a RecyclerView and lets the user drag them to scroll
 * the list. The constructor registers this object as item decoration, item touch listener and
 * scroll listener. onDrawOver paints the bars. onInterceptTouchEvent and onTouchEvent turn a press
 * on a thumb into a drag, and each move becomes a scrollBy amount through computeScrollDelta.
 * state is 0 when not shown, 1 when shown and 2 while dragging. setState switches the thumb's
 * pressed look and schedules hideRunnable, and show runs animator toward full opacity. Thumb sizes
 * and centre offsets are read from fields rather than computed here.
 */
package app.core;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import java.util.WeakHashMap;

public final class ScrollbarDecoration extends ItemDecoration implements RecyclerTouchListener {
    public static final int[] EMPTY_STATE_SET = new int[0];
    /**
     * The pressed-state attribute set applied to the vertical thumb drawable while a drag is in
     * progress.
     */
    public static final int[] PRESSED_STATE_SET = {16842919};
    public final ValueAnimator animator;
    /**
     * 0 means no fade is running and nothing is drawn, and show sets it to 1. show restarts the
     * fade only from 0 or 3, and from 3 it cancels the running animation first.
     */
    public int animationState;
    /**
     * 1 while the horizontal thumb is dragged, 2 for the vertical thumb, and 0 when no drag is in
     * progress.
     */
    public int dragState;
    /**
     * Last pointer position along the dragged axis; each move is measured from here and the value
     * is then moved to the new clamped position.
     */
    public float dragX;
    public float dragY;
    public final LeftOutTaskKinds hideRunnable;
    public final int horizontalMargin;
    /**
     * Start and end of the draggable range, refilled on every horizontal move as margin and
     * viewWidth minus margin.
     */
    public final int[] horizontalBounds;
    public final Drawable horizontalTrack;
    public final int horizontalTrackHeight;
    public final StateListDrawable horizontalThumb;
    public final int horizontalThumbHeight;
    /**
     * Centre of the thumb along its axis; drawing and hit tests both subtract half the thumb
     * length from it.
     */
    public int horizontalThumbOffset;
    public int horizontalThumbWidth;
    public RecyclerView recyclerView;
    public int state;
    public final int verticalMargin;
    public final Drawable verticalTrack;
    public final int verticalTrackWidth;
    public final StateListDrawable verticalThumb;
    public final int verticalBounds[];
    public int verticalThumbHeight;
    public int verticalThumbOffset;
    public final int verticalThumbWidth;
    /**
     * Last RecyclerView size seen in onDrawOver; when the size changes, state drops to 0.
     */
    public int viewWidth = 0;
    public int viewHeight = 0;
    public boolean verticalVisible = false;
    public boolean horizontalVisible = false;

    /**
     * Hooks the fade animator's end and update listeners, then attaches this object to the given
     * RecyclerView. Every other method dereferences recyclerView, so a null view leaves an object
     * whose methods cannot run.
     */
    public ScrollbarDecoration(RecyclerView recyclerView, StateListDrawable verticalThumbDrawable, Drawable verticalTrackDrawable, StateListDrawable horizontalThumbDrawable, Drawable horizontalTrackDrawable, int defaultWidth, int verticalMargin, int horizontalMargin) {
        this.state = 0;
        this.dragState = 0;
        this.verticalBounds = new int[2];
        this.horizontalBounds = new int[2];
        this.animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        this.animationState = 0;
        this.hideRunnable = new LeftOutTaskKinds(this, 7);
        // The scroll listener is held only in this local variable, so after construction it is
        // reachable only through the RecyclerView it is added to.
        FastScrollerScrollListener scrollListener = new FastScrollerScrollListener(this);
        this.verticalThumb = verticalThumbDrawable;
        this.verticalTrack = verticalTrackDrawable;
        this.horizontalThumb = horizontalThumbDrawable;
        this.horizontalTrack = horizontalTrackDrawable;
        // Each thickness is at least defaultWidth; for example, defaultWidth 8 with an intrinsic
        // width of 4 gives 8.
        this.verticalThumbWidth = Math.max(defaultWidth, verticalThumbDrawable.getIntrinsicWidth());
        this.verticalTrackWidth = Math.max(defaultWidth, verticalTrackDrawable.getIntrinsicWidth());
        this.horizontalThumbHeight = Math.max(defaultWidth, horizontalThumbDrawable.getIntrinsicWidth());
        this.horizontalTrackHeight = Math.max(defaultWidth, horizontalTrackDrawable.getIntrinsicWidth());
        this.verticalMargin = verticalMargin;
        this.horizontalMargin = horizontalMargin;
        // Only the two vertical drawables are set to full alpha here.
        verticalThumbDrawable.setAlpha(255);
        verticalTrackDrawable.setAlpha(255);
        this.animator.addListener(new FadeAnimatorListener(this));
        this.animator.addUpdateListener(new ValueUpdateListener(this, 1));
        RecyclerView oldRecyclerView = this.recyclerView;
        if (oldRecyclerView != recyclerView) {
            if (oldRecyclerView != null) {
                oldRecyclerView.removeItemDecoration(this);
                this.recyclerView.removeOnItemTouchListener(this);
                this.recyclerView.removeOnScrollListener(scrollListener);
                this.recyclerView.removeCallbacks(this.hideRunnable);
            }
            // Registration happens only when the view differs from the current field.
            this.recyclerView = recyclerView;
            if (recyclerView != null) {
                recyclerView.addItemDecoration(this);
                this.recyclerView.addOnItemTouchListener(this);
                this.recyclerView.addOnScrollListener(scrollListener);
            }
        }
    }

    // Maps a thumb drag onto a scroll distance; 0 when the result would leave the scroll range.
    public static int computeScrollDelta(float oldDragPos, float newDragPos, int[] dragBounds,
                                          int fullRange, int currentScrollPos, int scrollViewLength) {
        // Worked example: range 3000 and view 1000 give scrollMax 2000, and bounds [16, 984] give
        // dragLength 968. A drag from 100 to 148 yields (48 / 968) × 2000 = 99.17, truncated to
        // 99. With the current offset at 500 the target is 599, which is in range, so 99 is
        // returned.
        int scrollMax = fullRange - scrollViewLength;
        int dragLength = dragBounds[1] - dragBounds[0];
        // A zero-length drag range would make the ratio infinite, so the drag is treated as no
        // scroll.
        if (dragLength == 0) {
            return 0;
        }
        int proportionMoved = (int) (((newDragPos - oldDragPos) / dragLength) * scrollMax);
        int boundedDelta = currentScrollPos + proportionMoved;
        // The upper bound is exclusive and nothing is clamped: a move that would land at or past
        // scrollMax, or below 0, is refused entirely. For example, an offset of 1950 plus 99 gives
        // 0.
        if (boundedDelta < scrollMax && boundedDelta >= 0) {
            return proportionMoved;
        }
        return 0;
    }

    @Override // app.core.RecyclerTouchListener
    public final void onTouchEvent(MotionEvent motionEvent) {
        // Touches are ignored while the bars are not shown.
        if (this.state == 0) {
            return;
        }
        // Actions 0, 1 and 2 are MotionEvent down, up and move.
        if (motionEvent.getAction() == 0) {
            boolean onVerticalThumb = isPointOnVerticalThumb(motionEvent.getX(), motionEvent.getY());
            boolean onHorizontalThumb = isPointOnHorizontalThumb(motionEvent.getX(), motionEvent.getY());
            if (onVerticalThumb || onHorizontalThumb) {
                // When the point is on both thumbs, the horizontal drag wins.
                if (onHorizontalThumb) {
                    this.dragState = 1;
                    this.dragX = (int) motionEvent.getX();
                } else if (onVerticalThumb) {
                    this.dragState = 2;
                    this.dragY = (int) motionEvent.getY();
                }
                setState(2);
                return;
            }
            return;
        }
        // Releasing during a drag clears both anchors and returns to state 1; moving from 2 to 1
        // schedules the fade-out after 1200 ms.
        if (motionEvent.getAction() == 1 && this.state == 2) {
            this.dragY = 0.0f;
            this.dragX = 0.0f;
            setState(1);
            this.dragState = 0;
            return;
        }
        if (motionEvent.getAction() == 2 && this.state == 2) {
            // Keeps the bars visible throughout the drag.
            show();
            boolean z5 = this.dragState == 1;
            int i5 = this.horizontalMargin;
            if (z5) {
                this.horizontalBounds[0] = i5;
                // Refreshes the bounds and clamps the pointer into [margin, viewWidth − margin];
                // for example, width 1080, margin 16 and x 1100 give 1064.
                float minValue = Math.max(i5, Math.min(this.horizontalBounds[1] = this.viewWidth - i5, motionEvent.getX()));
                // A move within 2 px of the thumb centre returns early without scrolling and
                // leaves dragX unchanged.
                if (Math.abs(this.horizontalThumbOffset - minValue) < 2.0f) {
                    return;
                }
                float f5 = this.dragX;
                RecyclerView recyclerView = this.recyclerView;
                int hScrollDelta = computeScrollDelta(f5, minValue, this.horizontalBounds,
                        recyclerView.computeHorizontalScrollRange(),
                        this.recyclerView.computeHorizontalScrollOffset(), this.viewWidth);
                if (hScrollDelta != 0) {
                    this.recyclerView.scrollBy(hScrollDelta, 0);
                }
                // The anchor moves even when the delta was refused, so the next move is measured
                // from the clamped pointer.
                this.dragX = minValue;
            }
            if (this.dragState == 2) {
                this.verticalBounds[0] = i5;
                // The vertical drag uses horizontalMargin for both ends of its range as well,
                // clamping y into [margin, viewHeight − margin].
                float minValue2 = Math.max(i5, Math.min(this.verticalBounds[1] = this.viewHeight - i5, motionEvent.getY()));
                if (Math.abs(this.verticalThumbOffset - minValue2) < 2.0f) {
                    return;
                }
                float f6 = this.dragY;
                RecyclerView recyclerView2 = this.recyclerView;
                int vScrollDelta = computeScrollDelta(f6, minValue2, this.verticalBounds,
                        recyclerView2.computeVerticalScrollRange(),
                        this.recyclerView.computeVerticalScrollOffset(), this.viewHeight);
                if (vScrollDelta != 0) {
                    this.recyclerView.scrollBy(0, vScrollDelta);
                }
                this.dragY = minValue2;
            }
        }
    }

    @Override // app.core.RecyclerTouchListener
    public final boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        // While the bars are shown, a press on a thumb starts a drag and returns true; any other
        // touch returns false.
        if (this.state == 1) {
            boolean onVerticalThumb = isPointOnVerticalThumb(motionEvent.getX(), motionEvent.getY());
            boolean onHorizontalThumb = isPointOnHorizontalThumb(motionEvent.getX(), motionEvent.getY());
            if (motionEvent.getAction() == 0 && (onVerticalThumb || onHorizontalThumb)) {
                if (onHorizontalThumb) {
                    this.dragState = 1;
                    this.dragX = (int) motionEvent.getX();
                } else if (onVerticalThumb) {
                    this.dragState = 2;
                    this.dragY = (int) motionEvent.getY();
                }
                setState(2);
                return true;
            }
            return false;
        }
        // Every event returns true for as long as a drag lasts.
        if (this.state == 2) {
            return true;
        }
        return false;
    }

    @Override // app.core.RecyclerTouchListener
    public final void requestDisallowIntercept(boolean z) {
    }

    @Override // app.core.ItemDecoration
    public final void onDrawOver(Canvas canvas, RecyclerView recyclerView) {
        // A size change only records the new size and drops to state 0; nothing is drawn in that
        // pass.
        if (this.viewWidth != this.recyclerView.getWidth() || this.viewHeight != this.recyclerView.getHeight()) {
            this.viewWidth = this.recyclerView.getWidth();
            this.viewHeight = this.recyclerView.getHeight();
            setState(0);
        } else if (this.animationState != 0) {
            if (this.verticalVisible) {
                int i5 = this.viewWidth - this.verticalThumbWidth;
                // Thumb top is its centre minus half its height; for example, offset 400 and
                // height 120 give a top of 340.
                int i6 = this.verticalThumbOffset - (this.verticalThumbHeight / 2);
                this.verticalThumb.setBounds(0, 0, this.verticalThumbWidth, this.verticalThumbHeight);
                this.verticalTrack.setBounds(0, 0, this.verticalTrackWidth, this.viewHeight);
                RecyclerView recyclerView2 = this.recyclerView;
                WeakHashMap weakHashMap = ViewCompat2.viewCache;
                // In right-to-left layout the bar sits at the left edge. The thumb is drawn
                // mirrored by shifting right by its width, flipping horizontally, drawing, then
                // undoing both steps in reverse order.
                if (ViewDirectionHelper.getLayoutDirection(recyclerView2) == 1) {
                    this.verticalTrack.draw(canvas);
                    canvas.translate(this.verticalThumbWidth, i6);
                    canvas.scale(-1.0f, 1.0f);
                    this.verticalThumb.draw(canvas);
                    canvas.scale(-1.0f, 1.0f);
                    canvas.translate(-this.verticalThumbWidth, -i6);
                } else {
                    canvas.translate(i5, 0.0f);
                    this.verticalTrack.draw(canvas);
                    canvas.translate(0.0f, i6);
                    this.verticalThumb.draw(canvas);
                    // Undoing the translations restores the canvas before the horizontal bar is
                    // drawn.
                    canvas.translate(-i5, -i6);
                }
            }
            if (this.horizontalVisible) {
                // The horizontal bar sits along the bottom edge and is not mirrored for
                // right-to-left layout; the thumb's left edge is its centre minus half its width.
                int i7 = this.viewHeight - this.horizontalThumbHeight;
                int i8 = this.horizontalThumbOffset - (this.horizontalThumbWidth / 2);
                this.horizontalThumb.setBounds(0, 0, this.horizontalThumbWidth, this.horizontalThumbHeight);
                this.horizontalTrack.setBounds(0, 0, this.viewWidth, this.horizontalTrackHeight);
                canvas.translate(0.0f, i7);
                this.horizontalTrack.draw(canvas);
                canvas.translate(i8, 0.0f);
                this.horizontalThumb.draw(canvas);
                canvas.translate(-i8, -i7);
            }
        }
    }

    public final boolean isPointOnHorizontalThumb(float f5, float f6) {
        // The hit area is the bottom band of thumb height, within half the thumb width of its
        // centre on either side, edges included.
        if (f6 >= this.viewHeight - this.horizontalThumbHeight) {
            int i5 = this.horizontalThumbOffset;
            int i6 = this.horizontalThumbWidth;
            if (f5 >= i5 - (i6 / 2) && f5 <= (i6 / 2) + i5) {
                return true;
            }
        }
        return false;
    }

    public final boolean isPointOnVerticalThumb(float f5, float f6) {
        RecyclerView recyclerView = this.recyclerView;
        WeakHashMap weakHashMap = ViewCompat2.viewCache;
        boolean z = ViewDirectionHelper.getLayoutDirection(recyclerView) == 1;
        // The band is at the left edge in right-to-left layout and at the right edge otherwise,
        // matching where onDrawOver draws the vertical bar.
        if (z ? f5 <= this.verticalThumbWidth : f5 >= this.viewWidth - this.verticalThumbWidth) {
            int i5 = this.verticalThumbOffset;
            int i6 = this.verticalThumbHeight;
            if (f6 >= i5 - (i6 / 2) && f6 <= (i6 / 2) + i5) {
                return true;
            }
        }
        return false;
    }

    public final void setState(int state) {
        LeftOutTaskKinds runnable = this.hideRunnable;
        Drawable thumbDrawable = this.verticalThumb;
        // Only the vertical thumb drawable changes to the pressed look, whichever thumb is
        // dragged. Entering a drag also cancels any pending hide.
        if (state == 2 && this.state != 2) {
            thumbDrawable.setState(PRESSED_STATE_SET);
            this.recyclerView.removeCallbacks(runnable);
        }
        // State 0 only requests a redraw; any other state also starts the fade-in.
        if (state == 0) {
            this.recyclerView.invalidate();
        } else {
            show();
        }
        // Leaving a drag hides after 1200 ms, and entering or staying in state 1 hides after 1500
        // ms. Removing the callback first keeps at most one hide pending.
        if (this.state == 2 && state != 2) {
            thumbDrawable.setState(EMPTY_STATE_SET);
            this.recyclerView.removeCallbacks(runnable);
            this.recyclerView.postDelayed(runnable, 1200);
        } else if (state == 1) {
            this.recyclerView.removeCallbacks(runnable);
            this.recyclerView.postDelayed(runnable, 1500);
        }
        // Assigned last, because the checks above compare the new state against the previous one.
        this.state = state;
    }

    public final void show() {
        int i5 = this.animationState;
        ValueAnimator valueAnimator = this.animator;
        // Returns without change for any non-zero state other than 3.
        if (i5 != 0) {
            if (i5 != 3) {
                return;
            } else {
                valueAnimator.cancel();
            }
        }
        this.animationState = 1;
        // Starts from the current animated value, so an interrupted fade continues from where it
        // stopped instead of jumping.
        valueAnimator.setFloatValues(((Float) valueAnimator.getAnimatedValue()).floatValue(), 1.0f);
        valueAnimator.setDuration(500L);
        valueAnimator.setStartDelay(0L);
        valueAnimator.start();
    }
}
