/*
 * Answers axis-based layout questions for a RecyclerView by reading a LayoutManager along one
 * axis. Orientation 0 takes the horizontal branch of each method, and any other value takes the
 * vertical one. Every override is a two-case switch on that field, so a new axis-dependent query
 * follows the same pattern. Child queries read each view's RecyclerView.LayoutParams margins or a
 * transformed bounding box, while container queries read the manager's size, padding and measure
 * modes.
 */
package app.core;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class OrientationHelper extends OrientationHelper2 {
    /**
     * 0 selects the horizontal branch, and every other value, not just 1, selects the vertical
     * branch.
     */
    public final int orientation;

    public OrientationHelper(RecyclerView.LayoutManager layoutManager, int i) {
        super(layoutManager);
        this.orientation = i;
    }

    @Override
    public final int getDecoratedStart(View view) {
        switch (this.orientation) {
            case 0:
                // Gives the child's decorated right edge pushed out by its right margin, the outer
                // far edge along x; the vertical branch does the same with the bottom edge. Views
                // must carry RecyclerView.LayoutParams, or the cast throws ClassCastException.
                return this.layoutManager.getDecoratedRight(view) + ((RecyclerView.LayoutParams) view.getLayoutParams()).rightMargin;
            default:
                return this.layoutManager.getDecoratedBottom(view) + ((RecyclerView.LayoutParams) view.getLayoutParams()).bottomMargin;
        }
    }

    @Override
    public final int getDecoratedEnd(View view) {
        switch (this.orientation) {
            case 0:
                // Decorated measured width plus both horizontal margins: the full space the child
                // takes along the axis.
                RecyclerView.LayoutParams horizontalParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                return this.layoutManager.getDecoratedMeasuredWidth(view) + horizontalParams.leftMargin + horizontalParams.rightMargin;
            default:
                RecyclerView.LayoutParams verticalParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                return this.layoutManager.getDecoratedMeasuredHeight(view) + verticalParams.topMargin + verticalParams.bottomMargin;
        }
    }

    @Override
    public final int getDecoratedMeasurement(View view) {
        switch (this.orientation) {
            case 0:
                // Unlike the method above, this reports the cross axis: height plus vertical
                // margins when horizontal, and width plus horizontal margins when vertical.
                RecyclerView.LayoutParams horizontalParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                return this.layoutManager.getDecoratedMeasuredHeight(view) + horizontalParams.topMargin + horizontalParams.bottomMargin;
            default:
                RecyclerView.LayoutParams verticalParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                return this.layoutManager.getDecoratedMeasuredWidth(view) + verticalParams.leftMargin + verticalParams.rightMargin;
        }
    }

    @Override
    public final int getDecoratedMeasurementInOther(View view) {
        switch (this.orientation) {
            case 0:
                // Subtracting the margin gives the outer near edge; for example, a decorated left
                // of 40 with an 8 margin gives 32.
                return this.layoutManager.getDecoratedLeft(view) - ((RecyclerView.LayoutParams) view.getLayoutParams()).leftMargin;
            default:
                return this.layoutManager.getDecoratedTop(view) - ((RecyclerView.LayoutParams) view.getLayoutParams()).topMargin;
        }
    }

    @Override
    public final int getStartAfterPadding() {
        switch (this.orientation) {
            case 0:
                // Returns the whole width or height, with no padding subtracted.
                return this.layoutManager.getWidth();
            default:
                return this.layoutManager.getHeight();
        }
    }

    @Override
    public final int getEndAfterPadding() {
        switch (this.orientation) {
            case 0:
                RecyclerView.LayoutManager horizontalManager = this.layoutManager;
                // Width minus the right padding is the last usable coordinate; for example, width
                // 1080 with padding 24 gives 1056.
                return horizontalManager.getWidth() - horizontalManager.getPaddingRight();
            default:
                RecyclerView.LayoutManager verticalManager = this.layoutManager;
                return verticalManager.getHeight() - verticalManager.getPaddingBottom();
        }
    }

    @Override
    public final int getTotalSpace() {
        switch (this.orientation) {
            case 0:
                // Returns only the right or bottom padding, not a span.
                return this.layoutManager.getPaddingRight();
            default:
                return this.layoutManager.getPaddingBottom();
        }
    }

    @Override
    public final int getEndPadding() {
        switch (this.orientation) {
            case 0:
                // Returns a MeasureSpec mode, not a pixel value; the horizontal branch reads the
                // width mode.
                return this.layoutManager.getWidthMode();
            default:
                return this.layoutManager.getHeightMode();
        }
    }

    @Override
    public final int getStartPadding() {
        switch (this.orientation) {
            case 0:
                // The reverse of the method above: the horizontal branch reads the height mode,
                // which is the cross-axis mode.
                return this.layoutManager.getHeightMode();
            default:
                return this.layoutManager.getWidthMode();
        }
    }

    @Override
    public final int getMode() {
        switch (this.orientation) {
            case 0:
                // Returns the left or top padding as a pixel value.
                return this.layoutManager.getPaddingLeft();
            default:
                return this.layoutManager.getPaddingTop();
        }
    }

    @Override
    public final int getEnd() {
        switch (this.orientation) {
            case 0:
                RecyclerView.LayoutManager horizontalManager = this.layoutManager;
                // Content span between the two paddings; for example, width 1080 with left padding
                // 16 and right padding 24 gives 1040.
                return (horizontalManager.getWidth() - horizontalManager.getPaddingLeft()) - horizontalManager.getPaddingRight();
            default:
                RecyclerView.LayoutManager verticalManager = this.layoutManager;
                return (verticalManager.getHeight() - verticalManager.getPaddingTop()) - verticalManager.getPaddingBottom();
        }
    }

    @Override
    public final int getDecoratedMeasurementWithMargins(View view) {
        switch (this.orientation) {
            case 0:
                RecyclerView.LayoutManager horizontalManager = this.layoutManager;
                // tmpRect is an inherited scratch rectangle that each call overwrites, so the
                // returned edge must be read before the next call. The true argument includes
                // decoration insets in the transformed box.
                Rect rect = this.tmpRect;
                horizontalManager.getTransformedBoundingBox(view, true, rect);
                return rect.right;
            default:
                RecyclerView.LayoutManager verticalManager = this.layoutManager;
                Rect rect2 = this.tmpRect;
                verticalManager.getTransformedBoundingBox(view, true, rect2);
                return rect2.bottom;
        }
    }

    @Override
    public final int getDecoratedEndWithMargins(View view) {
        switch (this.orientation) {
            case 0:
                RecyclerView.LayoutManager horizontalManager = this.layoutManager;
                Rect rect = this.tmpRect;
                horizontalManager.getTransformedBoundingBox(view, true, rect);
                // Same transformed box as the method above, but returns the near edge: left, or
                // top when vertical.
                return rect.left;
            default:
                RecyclerView.LayoutManager verticalManager = this.layoutManager;
                Rect rect2 = this.tmpRect;
                verticalManager.getTransformedBoundingBox(view, true, rect2);
                return rect2.top;
        }
    }

    @Override
    public final void offsetChildren(int i) {
        switch (this.orientation) {
            case 0:
                // Moves every attached child by i pixels along the chosen axis; a negative i moves
                // the children toward the start.
                this.layoutManager.offsetChildrenHorizontal(i);
                return;
            default:
                this.layoutManager.offsetChildrenVertical(i);
                return;
        }
    }
}
