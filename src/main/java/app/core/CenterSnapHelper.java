/*
 * Keeps one child of a RecyclerView centered. Attaching registers a scroll listener and this
 * object as the fling listener. snapToTargetExistingView then picks the child whose center is
 * closest to the padded center of the parent and smooth-scrolls by the offset. OrientationHelper
 * instances are cached per axis and rebuilt whenever the layout manager changes. Distances are the
 * child's center minus the parent's center, so a positive value means the child sits past the
 * center.
 */
package app.core;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/** Snaps the child nearest to the center of the RecyclerView. */
public final class CenterSnapHelper extends SnapFlingListener {
    /**
     * The list currently attached, or null when detached; attachToRecyclerView compares against it
     * to tell a re-attach from a switch.
     */
    public RecyclerView recyclerView;
    /**
     * Cached per-axis helpers; each is created on first use and replaced when it is bound to a
     * different layout manager.
     */
    public OrientationHelper verticalHelper;
    public OrientationHelper horizontalHelper;
    /**
     * One listener instance, so detaching removes exactly the object that attaching added.
     */
    public final SnapScrollListener scrollListener = new SnapScrollListener(this);

    /**
     * Signed pixel offset of the child's decorated center from the center of the padded area.
     * Example: start 100 and measurement 80 give a child center of 140; start padding 0 and total
     * space 200 give a center of 100, so the result is 40.
     */
    public static int distanceToCenter(View targetView, OrientationHelper orientationHelper) {
        int childCenter = orientationHelper.getDecoratedStart(targetView) + (orientationHelper.getDecoratedMeasurement(targetView) / 2);
        int startAfterPadding = orientationHelper.getStartAfterPadding();
        return childCenter - (startAfterPadding + (orientationHelper.getTotalSpace() / 2));
    }

    /**
     * Scans only the children that are currently attached and returns the one with the smallest
     * absolute center distance. Because the test is strict less-than, a tie keeps the earlier
     * child. Returns null when no children are laid out.
     */
    public static View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper orientationHelper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }
        int startAfterPadding = orientationHelper.getStartAfterPadding();
        int center = (orientationHelper.getTotalSpace() / 2) + startAfterPadding;
        View view = null;
        int closest = Integer.MAX_VALUE;
        for (int i = 0; i < childCount; i++) {
            View childAt = layoutManager.getChildAt(i);
            int abs = Math.abs(((orientationHelper.getDecoratedMeasurement(childAt) / 2) + orientationHelper.getDecoratedStart(childAt)) - center);
            if (abs < closest) {
                closest = abs;
                view = childAt;
            }
        }
        return view;
    }

    /**
     * Reuses the cached horizontal helper unless it belongs to another layout manager, in which
     * case a new one replaces it.
     */
    public final OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        OrientationHelper orientationHelper = this.horizontalHelper;
        if (orientationHelper == null || orientationHelper.getLayoutManager() != layoutManager) {
            this.horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return this.horizontalHelper;
    }

    /**
     * Passing null detaches. Switching views first removes both listeners from the previous view.
     * If the new view already has a fling listener, this throws IllegalStateException after the
     * recyclerView field has already been set to the new view.
     */
    public final void attachToRecyclerView(RecyclerView recyclerView) {
        RecyclerView currentRecyclerView = this.recyclerView;
        // Attaching the same view again does nothing, so the scroll listener is never added twice.
        if (currentRecyclerView == recyclerView) {
            return;
        }
        SnapScrollListener listener = this.scrollListener;
        if (currentRecyclerView != null) {
            currentRecyclerView.removeOnScrollListener(listener);
            this.recyclerView.setOnFlingListener(null);
        }
        this.recyclerView = recyclerView;
        if (recyclerView != null) {
            if (recyclerView.getOnFlingListener() != null) {
                throw new IllegalStateException("An instance of OnFlingListener already set.");
            }
            this.recyclerView.addOnScrollListener(listener);
            this.recyclerView.setOnFlingListener(this);
            new Scroller(this.recyclerView.getContext(), new DecelerateInterpolator());
            // Snaps at once, so the children already laid out are centered without waiting for a
            // scroll.
            snapToTargetExistingView();
        }
    }

    /**
     * Returns {dx, dy}. An axis the layout manager cannot scroll gets 0, so a vertical-only list
     * moves only on y.
     */
    public final int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] iArr = new int[2];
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

    public final OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        OrientationHelper orientationHelper = this.verticalHelper;
        if (orientationHelper == null || orientationHelper.getLayoutManager() != layoutManager) {
            this.verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return this.verticalHelper;
    }

    /**
     * Vertical takes precedence: when both axes scroll, only the vertical center picks the child,
     * although both offsets are still computed for it. Does nothing when detached, when there is
     * no layout manager or no child, or when both offsets are already 0.
     */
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
        if (i != 0 || iArr[1] != 0) {
            this.recyclerView.smoothScrollBy(i, iArr[1]);
        }
    }
}
