/*
 * Abstract base for measuring and offsetting RecyclerView children along one axis, with
 * createHelper choosing the concrete OrientationHelper from an orientation code. lastOffset holds
 * a total-space reading, so getTotalSpaceChange can report how far the space has grown or shrunk
 * since that reading was taken.
 */
package app.core;

import android.graphics.Rect;
import android.view.View;

public abstract class OrientationHelper2 {
    /**
     * Integer.MIN_VALUE marks that no space reading has been recorded yet.
     */
    public int lastOffset = Integer.MIN_VALUE;
    public final Rect tmpRect = new Rect();
    public final androidx.recyclerview.widget.RecyclerView.LayoutManager layoutManager;

    public abstract int getDecoratedEnd(View view);

    public abstract int getDecoratedEndWithMargins(View view);

    public abstract int getDecoratedMeasurement(View view);

    public abstract int getDecoratedMeasurementInOther(View view);

    public abstract int getDecoratedMeasurementWithMargins(View view);

    public abstract int getDecoratedStart(View view);

    public abstract int getEnd();

    public abstract int getEndAfterPadding();

    public abstract int getEndPadding();

    public abstract int getMode();

    public abstract int getStartAfterPadding();

    public abstract int getStartPadding();

    public abstract int getTotalSpace();

    public abstract void offsetChildren(int i);

    public OrientationHelper2(androidx.recyclerview.widget.RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * Only 0 and 1 are accepted, and each is passed on to the OrientationHelper constructor; any
     * other value throws IllegalArgumentException.
     */
    public static OrientationHelper2 createHelper(androidx.recyclerview.widget.RecyclerView.LayoutManager layoutManager, int i) {
        if (i != 0) {
            if (i == 1) {
                return new OrientationHelper(layoutManager, 1);
            }
            throw new IllegalArgumentException("invalid orientation");
        }
        return new OrientationHelper(layoutManager, 0);
    }

    public final int getTotalSpaceChange() {
        // With no reading recorded this reports 0; otherwise, for a total space of 1000 and a
        // lastOffset of 900, it returns 100.
        if (Integer.MIN_VALUE == this.lastOffset) {
            return 0;
        }
        return getTotalSpace() - this.lastOffset;
    }
}
