package app.core;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.sidesheet.SideSheetBehavior;

/**
 * The left (side 0) and right (side 1) edge rules of a side sheet: offsets, margins and swipe
 * thresholds read from the behavior's child width, parent width, inner edge and margin.
 */
public final class SheetEdgeDelegate {
    public final int side;
    public final SideSheetBehavior sheet;

    public SheetEdgeDelegate(SideSheetBehavior behavior, int side) {
        this.side = side;
        sheet = behavior;
    }

    public final int getInnerMargin(ViewGroup.MarginLayoutParams marginLayoutParams) {
        if (this.side != 0) {
            return marginLayoutParams.rightMargin;
        }
        return marginLayoutParams.leftMargin;
    }

    public final float fractionOf(int i) {
        int i2 = this.side;
        if (i2 != 0) {
            float f = this.sheet.am;
            return (f - i) / (f - getMaxOffset());
        } else {
            float minOffset = getMinOffset();
            return (i - minOffset) / (getMaxOffset() - minOffset);
        }
    }

    public final int getMaxOffset() {
        int i = this.side;
        if (i == 0) {
            SideSheetBehavior sideSheetBehavior = this.sheet;
            return Math.max(0, sideSheetBehavior.an + sideSheetBehavior.ao);
        } else {
            SideSheetBehavior sideSheetBehavior2 = this.sheet;
            return Math.max(0, sideSheetBehavior2.am - sideSheetBehavior2.al - sideSheetBehavior2.ao);
        }
    }

    public final int getMinOffset() {
        int i = this.side;
        if (i == 0) {
            SideSheetBehavior sideSheetBehavior = this.sheet;
            return -sideSheetBehavior.al - sideSheetBehavior.ao;
        }
        return sheet.am;
    }

    public final int getEdgeInset() {
        return this.side != 0 ? sheet.am : sheet.ao;
    }

    public final int getHiddenOffset() {
        int i = this.side;
        if (i == 0) {
            return -sheet.al;
        }
        return getMaxOffset();
    }

    public final int getViewEdgeOffset(View view) {
        int i = this.side;
        if (i != 0) {
            return view.getLeft() - sheet.ao;
        }
        return view.getRight() + sheet.ao;
    }

    public final int getParentEdge(CoordinatorLayout coordinatorLayout) {
        int i = this.side;
        if (i != 0) {
            return coordinatorLayout.getRight();
        }
        return coordinatorLayout.getLeft();
    }

    public final int getEdgeSign() {
        int i = this.side;
        if (i != 0) {
            return 0;
        }
        return 1;
    }

    public final boolean isSwipeForward(float f) {
        int i = this.side;
        if (i == 0) {
            return f > 0.0f;
        }
        return f < 0.0f;
    }

    public final boolean isPastHalfway(View view) {
        int i = this.side;
        if (i == 0) {
            return view.getRight() < (getMaxOffset() - getMinOffset()) / 2;
        } else {
            return view.getLeft() > (getMaxOffset() + sheet.am) / 2;
        }
    }

    public final boolean isFlingFast(float f, float f2) {
        int i = this.side;
        if (i == 0) {
            if (Math.abs(f) > Math.abs(f2)) {
                float abs = Math.abs(f);
                if (abs > 500) {
                    return true;
                }
            }
            return false;
        } else {
            if (Math.abs(f) > Math.abs(f2)) {
                float abs2 = Math.abs(f);
                if (abs2 > 500) {
                    return true;
                }
            }
            return false;
        }
    }

    public final boolean isReleasedPastThreshold(View view, float f) {
        int i = this.side;
        if (i == 0) {
            return Math.abs(((float) view.getLeft()) + (sheet.getHideFriction() * f)) > 0.5f;
        } else {
            return Math.abs(((float) view.getRight()) + (sheet.getHideFriction() * f)) > 0.5f;
        }
    }

    public final void applyEdgeMargin(ViewGroup.MarginLayoutParams marginLayoutParams, int i, int i2) {
        int i3 = this.side;
        if (i3 != 0) {
            int i4 = this.sheet.am;
            if (i <= i4) {
                marginLayoutParams.rightMargin = i4 - i;
            }
            return;
        }
        if (i <= this.sheet.am) {
            marginLayoutParams.leftMargin = i2;
        }
    }
}
