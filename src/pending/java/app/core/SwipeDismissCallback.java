/*
 * Drag callback for a SwipeDismissBehavior. It decides which child may be dragged and keeps
 * horizontal movement within one child width of where the drag began. It also fades the child with
 * distance, and on release settles it either back or fully off one side. onItemBound stores the
 * pointer id and starting left edge in activePointerId and originalX, which the other methods
 * read. onItemTransform resets the pointer id to -1 when the drag ends.
 */
package app.core;

import android.view.View;
import android.view.ViewParent;

import com.google.android.material.behavior.SwipeDismissBehavior;

import java.util.WeakHashMap;

public final class SwipeDismissCallback extends TvHelpers {

    public int activePointerId = -1;
    public final SwipeDismissBehavior behavior;
    public int originalX;

    public SwipeDismissCallback(SwipeDismissBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public final boolean isItemVisible(int left, View child) {
        // A view can be dragged when no pointer is tracked (-1) or the given id is the tracked
        // one, and the behavior allows swiping it.
        return (activePointerId == -1 || activePointerId == left)
                && behavior.canSwipeDismissView(child);
    }

    @Override
    public final void onItemBound(int i, View view) {
        activePointerId = i;
        originalX = view.getLeft();
        ViewParent parent = view.getParent();
        if (parent != null) {
            SwipeDismissBehavior swipeDismissBehavior = behavior;
            // The behavior's flag is raised only for the duration of the parent's
            // disallow-intercept call.
            swipeDismissBehavior.requestingDisallowInterceptTouchEvent = true;
            parent.requestDisallowInterceptTouchEvent(true);
            swipeDismissBehavior.requestingDisallowInterceptTouchEvent = false;
        }
    }

    @Override
    public final int getItemDecorationOffset(View child) {
        return child.getWidth();
    }

    @Override
    public final int getItemWidth(int left, View child) {
        // Reading the map makes sure its holder class is initialized.
        WeakHashMap views = ViewRegistry.viewMap;
        boolean isRtl = ViewDirection.getLayoutDirection(child) == 1;
        int childLeft;
        int outerWidth;
        int direction = behavior.swipeDirection;
        // Direction 0 lets the child move right in left-to-right layouts and left in right-to-left
        // layouts, and 1 is the reverse. Any other value allows both sides. For example, direction
        // 0, left-to-right, originalX 100 and width 50 clamp the left edge to 100..150.
        if (direction == 0) {
            if (isRtl) {
                childLeft = originalX - child.getWidth();
                outerWidth = originalX;
            } else {
                childLeft = originalX;
                outerWidth = child.getWidth() + childLeft;
            }
        } else if (direction != 1) {
            childLeft = originalX - child.getWidth();
            outerWidth = originalX + child.getWidth();
        } else if (isRtl) {
            childLeft = originalX;
            outerWidth = child.getWidth() + childLeft;
        } else {
            childLeft = originalX - child.getWidth();
            outerWidth = originalX;
        }
        return Math.min(Math.max(childLeft, left), outerWidth);
    }

    @Override
    public final int getItemHeight(int top, View child) {
        // The vertical position stays at the child's current top.
        return child.getTop();
    }

    @Override
    public final void onItemMeasured(View child, int centerX, int centerXScaled) {
        // Alpha stays 1 up to alphaStart and falls linearly to 0 at alphaEnd. For example, width
        // 200 with fractions 0.1 and 0.6 gives 20 and 120, so a 70 px offset gives alpha 0.5.
        float alphaStart = child.getWidth() * behavior.alphaStartSwipeDistance;
        float alphaEnd = child.getWidth() * behavior.alphaEndSwipeDistance;
        float distance = Math.abs(centerX - originalX);
        if (distance <= alphaStart) {
            child.setAlpha(1.0f);
        } else if (distance >= alphaEnd) {
            child.setAlpha(0.0f);
        } else {
            child.setAlpha(Math.min(Math.max(0.0f, 1.0f - ((distance - alphaStart) / (alphaEnd - alphaStart))), 1.0f));
        }
    }

    @Override
    public final void onItemTransform(View child, float lastDownX, float yVel) {
        activePointerId = -1;
        int childWidth = child.getWidth();
        boolean dragAccepted;
        // A nonzero lastDownX is judged against the swipe direction. At zero, the drag is accepted
        // once the child has moved at least dragDismissThreshold of its width, so 0.5 of 200 needs
        // 100 px.
        if (lastDownX != 0.0f) {
            // Reading the map makes sure its holder class is initialized.
            WeakHashMap views = ViewRegistry.viewMap;
            boolean isRtl = ViewDirection.getLayoutDirection(child) == 1;
            int direction = behavior.swipeDirection;
            if (direction == 2) {
                dragAccepted = true;
            } else if (direction == 0) {
                dragAccepted = isRtl ? lastDownX < 0.0f : lastDownX > 0.0f;
            } else if (direction == 1) {
                dragAccepted = isRtl ? lastDownX > 0.0f : lastDownX < 0.0f;
            } else {
                dragAccepted = false;
            }
        } else {
            dragAccepted = Math.abs(child.getLeft() - originalX)
                    >= Math.round(child.getWidth() * behavior.dragDismissThreshold);
        }
        int targetX;
        // A rejected drag goes back to originalX. An accepted one leaves to the left when
        // lastDownX is negative or the child sits left of its start, and otherwise to the right.
        if (!dragAccepted) {
            targetX = originalX;
        } else if (lastDownX < 0.0f || child.getLeft() < originalX) {
            targetX = originalX - childWidth;
        } else {
            targetX = originalX + childWidth;
        }
        // While settling is still in progress, a PooledTask holding the behavior, the child and
        // the acceptance flag is posted to run on the next animation frame.
        if (behavior.viewDragHelper.settleCapturedViewAt(targetX, child.getTop())) {
            PooledTask settleTask = new PooledTask(behavior, child, dragAccepted);
            // Reading the map makes sure its holder class is initialized.
            WeakHashMap views = ViewRegistry.viewMap;
            ViewAnimations.postOnAnimation(child, settleTask);
        }
    }

    @Override
    public final void onPageSelected(int state) {
        // Drag state changes need no handling here.
    }
}
