/*
 * Orders bounded items by their rectangles: top first, then left, then bottom, then right, with
 * the horizontal comparisons flipped when reverse is set. Every call overwrites the two reused
 * Rect fields, so one instance should not compare on several threads at once.
 */
package app.core;

import android.graphics.Rect;

import java.util.Comparator;

public final class RectPositionComparator implements Comparator {
    public final Rect firstRect = new Rect();
    public final boolean reverse;
    public final Rect secondRect = new Rect();
    public final TypedFactory parent;

    public RectPositionComparator(boolean isReverse, TypedFactory factory) {
        this.reverse = isReverse;
        this.parent = factory;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        ((BoundedItem) obj).getBoundsInto(firstRect);
        ((BoundedItem) obj2).getBoundsInto(secondRect);

        int top1 = firstRect.top;
        int top2 = secondRect.top;
        if (top1 < top2) {
            return -1;
        } else if (top1 > top2) {
            return 1;
        }

        int left1 = firstRect.left;
        int left2 = secondRect.left;
        if (left1 < left2) {
            // With reverse set, the item further right sorts first. For example, lefts 10 and 40
            // on the same top return 1, which puts the item at 40 ahead.
            return reverse ? 1 : -1;
        } else if (left1 > left2) {
            return reverse ? -1 : 1;
        }

        int bottom1 = firstRect.bottom;
        int bottom2 = secondRect.bottom;
        if (bottom1 < bottom2) {
            return -1;
        } else if (bottom1 > bottom2) {
            return 1;
        }

        int right1 = firstRect.right;
        int right2 = secondRect.right;
        if (right1 < right2) {
            return reverse ? 1 : -1;
        } else if (right1 > right2) {
            return reverse ? -1 : 1;
        }

        return 0;
    }
}
