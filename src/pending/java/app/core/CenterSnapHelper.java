package app.core;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.recyclerview.widget.RecyclerView;

/** Snaps the child nearest to the center of the RecyclerView. */
public final class CenterSnapHelper extends SnapFlingListener {
    public RecyclerView recyclerView;
    public LinearAxisHelper verticalHelper;
    public LinearAxisHelper horizontalHelper;
    public final SnapScrollListener scrollListener = new SnapScrollListener(this);

    /**
     * Distance from the child's center to the center of the padded area; a positive result means
     * the child lies past the center. Example: start 100 and measurement 50 give a child center of
     * 125. Padding start 0 and total space 200 give a center of 100, so the result is 25.
     */
    public static int distanceToCenter(View targetView, AxisHelper axisHelper) {
        int childCenter = axisHelper.getDecoratedStart(targetView) + (axisHelper.getDecoratedMeasurement(targetView) / 2);
        int startAfterPadding = axisHelper.getStartAfterPadding();
        return childCenter - (startAfterPadding + (axisHelper.getTotalSpace() / 2));
    }

    /**
     * Returns null when no children are laid out. On a tie the earlier child is kept, because the
     * comparison is strict.
     */
    public static View findCenterView(RecyclerView.LayoutManager layoutManager, AxisHelper axisHelper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }
        int startAfterPadding = axisHelper.getStartAfterPadding();
        int center = (axisHelper.getTotalSpace() / 2) + startAfterPadding;
        View view = null;
        int closest = Integer.MAX_VALUE;
        for (int i = 0; i < childCount; i++) {
            View childAt = layoutManager.getChildAt(i);
            int abs = Math.abs(((axisHelper.getDecoratedMeasurement(childAt) / 2) + axisHelper.getDecoratedStart(childAt)) - center);
            if (abs < closest) {
                closest = abs;
                view = childAt;
            }
        }
        return view;
    }

    public final AxisHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        AxisHelper axisHelper = this.horizontalHelper;
        // The helper is rebuilt when the layout manager changes, so it never measures a manager
        // that has been swapped out.
        if (axisHelper == null || axisHelper.layoutManager != layoutManager) {
            this.horizontalHelper = new LinearAxisHelper(layoutManager, 0);
        }
        return this.horizontalHelper;
    }

    public final void attachToRecyclerView(RecyclerView recyclerView) {
        RecyclerView currentRecyclerView = this.recyclerView;
        // Attaching the same view again does nothing, so listeners are not added twice.
        if (currentRecyclerView == recyclerView) {
            return;
        }
        SnapScrollListener listener = this.scrollListener;
        if (currentRecyclerView != null) {
            // Detaches from the previous view before taking the new one.
            currentRecyclerView.removeOnScrollListener(listener);
            this.recyclerView.setOnFlingListener(null);
        }
        this.recyclerView = recyclerView;
        if (recyclerView != null) {
            // Fails if the new view already has a fling listener, because a view keeps only one.
            if (recyclerView.getOnFlingListener() != null) {
                throw new IllegalStateException("An instance of OnFlingListener already set.");
            }
            this.recyclerView.addOnScrollListener(listener);
            this.recyclerView.setOnFlingListener(this);
            new Scroller(this.recyclerView.getContext(), new DecelerateInterpolator());
            // Centers the nearest child right away, without waiting for a scroll.
            snapToTargetExistingView();
        }
    }

    public final int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] iArr = new int[2];
        // An axis the layout manager cannot scroll along gets 0.
        if (layoutManager.canScrollHorizontally()) {
            iArr[0] = distanceToCenter(targetView, getHorizontalHelper(layoutManager));
        } else {
            iArr[0] = 0;
        }
        if (layoutManager.canScrollVertically()) {
            iArr[1] = distanceToCenter(targetView, getVerticalHelper(layoutManager));
        } else {
            iArr[1] = 0;
        }
        return iArr;
    }

    public final AxisHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        AxisHelper axisHelper = this.verticalHelper;
        if (axisHelper == null || axisHelper.layoutManager != layoutManager) {
            this.verticalHelper = new LinearAxisHelper(layoutManager, 1);
        }
        return this.verticalHelper;
    }

    public final void snapToTargetExistingView() {
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        View view = null;
        // The vertical axis is checked first. If both axes scroll, the child is picked along the
        // vertical axis only, but it is snapped along both.
        if (layoutManager.canScrollVertically()) {
            view = findCenterView(layoutManager, getVerticalHelper(layoutManager));
        } else {
            if (layoutManager.canScrollHorizontally()) {
                view = findCenterView(layoutManager, getHorizontalHelper(layoutManager));
            }
        }
        if (view == null) {
            return;
        }
        int[] iArr = calculateDistanceToFinalSnap(layoutManager, view);
        int i = iArr[0];
        // Skips the scroll when the child is already centered.
        if (i != 0 || iArr[1] != 0) {
            this.recyclerView.smoothScrollBy(i, iArr[1]);
        }
    }
}
