/*
 * Answers drag callbacks for a Material bottom sheet (sheetType 0) or side sheet (any other
 * value), reading and updating state stored in behavior. Each method casts behavior to the class
 * its sheetType expects, so the two must match or a ClassCastException follows. Position methods
 * pass the sheet's own axis through AccessibilityUtils.clamp and keep the other axis where the
 * view already is. onItemTransform chooses the state handed back after a release. onItemMeasured
 * forwards the new position. isItemVisible accepts only the sheet's referenced view.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.ref.Reference;
import java.util.Iterator;
import java.util.Set;

public final class SheetDragCallback extends TvHelpers {
    public final ViewBehavior behavior;
    public final int sheetType;

    public SheetDragCallback(ViewBehavior behavior, int sheetType) {
        super();
        this.sheetType = sheetType;
        this.behavior = behavior;
    }

    /**
     * A bottom sheet returns its current left edge whatever position is asked for. A side sheet
     * passes position to clamp with aa.aw() and aa.av().
     */
    @Override
    public final int getItemWidth(int position, View view) {
        switch (this.sheetType) {
            case 0:
                return view.getLeft();
            default:
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) this.behavior;
                return AccessibilityUtils.clamp(position, sideSheetBehavior.aa.aw(), sideSheetBehavior.aa.av());
        }
    }

    /**
     * For a bottom sheet the bounds given to clamp are ax() and getDefaultColumnCount(), which is
     * bt when bi is set and bg otherwise. A side sheet keeps its current top.
     */
    @Override
    public final int getItemHeight(int position, View view) {
        switch (this.sheetType) {
            case 0:
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) this.behavior;
                return AccessibilityUtils.clamp(position, bottomSheetBehavior.ax(), getDefaultColumnCount());
            default:
                return view.getTop();
        }
    }

    /**
     * Only sheetType 1 returns the side sheet's al plus ao. Every other value, 0 included, uses
     * the superclass result.
     */
    @Override
    public int getItemDecorationOffset(View view) {
        switch (this.sheetType) {
            case 1:
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) this.behavior;
                return sideSheetBehavior.al + sideSheetBehavior.ao;
            default:
                return super.getItemDecorationOffset(view);
        }
    }

    @Override
    public int getDefaultColumnCount() {
        switch (this.sheetType) {
            case 0:
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) this.behavior;
                return bottomSheetBehavior.bi ? bottomSheetBehavior.bt : bottomSheetBehavior.bg;
            default:
                return super.getDefaultColumnCount();
        }
    }

    /**
     * Acts only for state 1, and then sets the behavior's state to 1 only if its flag allows it:
     * bk for a bottom sheet, ag for a side sheet.
     */
    @Override
    public final void onPageSelected(int state) {
        switch (this.sheetType) {
            case 0:
                if (state != 1) {
                    return;
                }
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) this.behavior;
                if (bottomSheetBehavior.bk) {
                    bottomSheetBehavior.bc(1);
                    return;
                }
                return;
            default:
                if (state != 1) {
                    return;
                }
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) this.behavior;
                if (sideSheetBehavior.ag) {
                    sideSheetBehavior.ar(1);
                    return;
                }
                return;
        }
    }

    @Override
    public final void onItemMeasured(View view, int left, int top) {
        switch (this.sheetType) {
            // A bottom sheet only forwards its new top to au.
            case 0:
                ((BottomSheetBehavior) this.behavior).au(top);
                return;
            default:
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) this.behavior;
                Reference reference = sideSheetBehavior.aq;
                // The referenced view may be gone or unset, and then the margin update is skipped.
                View coplanarView = reference != null ? (View) reference.get() : null;
                if (coplanarView != null) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) coplanarView.getLayoutParams();
                    if (marginLayoutParams != null) {
                        // Margins are recomputed from the sheet's new left and right edges and
                        // then set back, so the view lays out again.
                        sideSheetBehavior.aa.cd(marginLayoutParams, view.getLeft(), view.getRight());
                        coplanarView.setLayoutParams(marginLayoutParams);
                    }
                }
                Set set = sideSheetBehavior.au;
                if (!set.isEmpty()) {
                    sideSheetBehavior.aa.ac(left);
                    Iterator it = set.iterator();
                    if (!it.hasNext()) {
                        return;
                    }
                    CommonUtils.requireNull(it.next());
                    throw null;
                }
                return;
        }
    }

    @Override
    public final void onItemTransform(View view, float xVelocity, float yVelocity) {
        switch (this.sheetType) {
            case 0: {
                int state = 6;
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) this.behavior;
                // Starts from 6. A negative yVelocity (moving up) gives 3 when ab is set;
                // otherwise it gives 3 only if top is at or above be.
                if (!(yVelocity < 0.0f)) {
                    // With bi set and bd(view, yVelocity) true, a mainly vertical fling faster
                    // than ad gives 5. Otherwise top is compared with the midpoint of ax() and bt.
                    // Below that midpoint gives 5. At or above it gives 3 if ab is set or top is
                    // nearer ax() than be, and 6 otherwise.
                    if (bottomSheetBehavior.bi && bottomSheetBehavior.bd(view, yVelocity)) {
                        if (!(Math.abs(xVelocity) < Math.abs(yVelocity)) || !(yVelocity > bottomSheetBehavior.ad)) {
                            int top = view.getTop();
                            int expandedTop = bottomSheetBehavior.bt;
                            if (top <= (bottomSheetBehavior.ax() + expandedTop) / 2) {
                                if (bottomSheetBehavior.ab || Math.abs(view.getTop() - bottomSheetBehavior.ax()) < Math.abs(view.getTop() - bottomSheetBehavior.be)) {
                                    state = 3;
                                }
                            } else {
                                state = 5;
                            }
                        } else {
                            state = 5;
                        }
                    } else if (yVelocity != 0.0f && !(Math.abs(xVelocity) > Math.abs(yVelocity))) {
                        // A nonzero, mainly vertical downward speed gives 4 when ab is set or when
                        // top is no nearer be than bg; otherwise it stays 6.
                        int top;
                        if (bottomSheetBehavior.ab || Math.abs((top = view.getTop()) - bottomSheetBehavior.be) >= Math.abs(top - bottomSheetBehavior.bg)) {
                            state = 4;
                        }
                    } else {
                        // With no speed or a mainly horizontal one, the nearest rest position
                        // wins. With ab clear, be 400 and bg 800: top 300 is above be and 300 <
                        // 500, so 3. Top 700 is below be and 300 >= 100, so 4.
                        int top = view.getTop();
                        if (bottomSheetBehavior.ab) {
                            if (Math.abs(top - bottomSheetBehavior.bd) < Math.abs(top - bottomSheetBehavior.bg)) {
                                state = 3;
                            } else {
                                state = 4;
                            }
                        } else {
                            int halfExpandedOffset = bottomSheetBehavior.be;
                            if (top < halfExpandedOffset) {
                                if (top < Math.abs(top - bottomSheetBehavior.bg)) {
                                    state = 3;
                                }
                            } else if (Math.abs(top - halfExpandedOffset) >= Math.abs(top - bottomSheetBehavior.bg)) {
                                state = 4;
                            }
                        }
                    }
                } else if (!bottomSheetBehavior.ab) {
                    int top = view.getTop();
                    System.currentTimeMillis();
                    if (top <= bottomSheetBehavior.be) {
                        state = 3;
                    }
                } else {
                    state = 3;
                }
                bottomSheetBehavior.getClass();
                bottomSheetBehavior.be(view, true, state);
                return;
            }
            default: {
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) this.behavior;
                // A side sheet starts at 3, and a true aa.bf(xVelocity) keeps it. If aa.bx(view,
                // xVelocity) holds, the result is 5 when aa.bi or aa.bh agrees. A zero or mainly
                // vertical speed gives 5 when left is no nearer aa.at() than aa.au(). A mainly
                // horizontal nonzero speed gives 5.
                boolean expanding = sideSheetBehavior.aa.bf(xVelocity);
                int state = 3;
                if (!expanding) {
                    if (sideSheetBehavior.aa.bx(view, xVelocity)) {
                        if (sideSheetBehavior.aa.bi(xVelocity, yVelocity) || sideSheetBehavior.aa.bh(view)) {
                            state = 5;
                        }
                    } else if (xVelocity == 0.0f || !(Math.abs(xVelocity) > Math.abs(yVelocity))) {
                        int left = view.getLeft();
                        if (Math.abs(left - sideSheetBehavior.aa.at()) >= Math.abs(left - sideSheetBehavior.aa.au())) {
                            state = 5;
                        }
                    } else {
                        state = 5;
                    }
                }
                sideSheetBehavior.at(view, true, state);
                return;
            }
        }
    }

    @Override
    public final boolean isItemVisible(int pointerId, View view) {
        switch (this.sheetType) {
            case 0:
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) this.behavior;
                boolean captured = false;
                // Refuses every view while bl is 1 or cb is set. When bl is 3 and the pointer is
                // bz, a referenced child that can still scroll up also refuses. Otherwise only the
                // exact view held in bu is accepted, compared by identity.
                if (bottomSheetBehavior.bl != 1) {
                    if (bottomSheetBehavior.cb) {
                        return false;
                    }
                    if (bottomSheetBehavior.bl == 3 && bottomSheetBehavior.bz == pointerId) {
                        Reference scrollingChildRef = bottomSheetBehavior.bv;
                        View scrollingChild = scrollingChildRef != null ? (View) scrollingChildRef.get() : null;
                        if (scrollingChild != null && scrollingChild.canScrollVertically(-1)) {
                            return false;
                        }
                    }
                    System.currentTimeMillis();
                    Reference viewRef = bottomSheetBehavior.bu;
                    if (viewRef != null && viewRef.get() == view) {
                        captured = true;
                    }
                }
                return captured;
            default:
                boolean sideCaptured = false;
                // A side sheet accepts only the view held in ap, and only while ah is not 1.
                if (((SideSheetBehavior) this.behavior).ah != 1) {
                    Reference viewRef = ((SideSheetBehavior) this.behavior).ap;
                    if (viewRef != null && viewRef.get() == view) {
                        sideCaptured = true;
                    }
                }
                return sideCaptured;
        }
    }
}
