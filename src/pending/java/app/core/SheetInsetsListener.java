package app.core;

import android.view.View;
import android.view.ViewGroup;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * The bottom sheet's window insets listener: pads and moves the sheet by the system bars.
 * First written merged into DimensionRange with unrelated classes (a "kind" picked the role);
 * split out under its own name so that each compiles with what it uses.
 */
public class SheetInsetsListener implements WindowInsetsListener {
    public Object primary; public Object secondary;
    public SheetInsetsListener(SheetHolder primary, IntTriple secondary) { this.primary = primary; this.secondary = secondary; }

    /**
     * Padding is rebuilt from the base values stored in secondary plus the insets, not from the
     * current padding, so repeated inset passes do not add up. In RTL layouts the first and second
     * base values swap sides.
     */
    @Override
    public WindowInsetsWrapper onApplyWindowInsets(View v, WindowInsetsWrapper insets) {
        IntTriple paddingPlus = (IntTriple) secondary;
        SheetHolder holder = (SheetHolder) primary;
        EdgeInsets systemBars = insets.impl.getInsets(7);
        EdgeInsets gestureInsets = insets.impl.getInsets(32);
        BottomSheetBehavior<?> behavior = (BottomSheetBehavior<?>) holder.behavior;
        behavior.aw = systemBars.top;
        boolean rtl2 = v.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        int paddingBottom = v.getPaddingBottom();
        int paddingLeft = v.getPaddingLeft();
        int paddingRight = v.getPaddingRight();
        boolean bl2;
        if (behavior.ao) {
            bl2 = true;
            behavior.av = insets.getBottom();
            paddingBottom = behavior.av + paddingPlus.third;
        } else {
            bl2 = false;
        }
        if (behavior.ap) {
            paddingLeft = (rtl2 ? paddingPlus.second : paddingPlus.first) + systemBars.left;
        }
        if (behavior.aq) {
            paddingRight = ((rtl2 ^ true) ? paddingPlus.second : paddingPlus.first) + systemBars.right;
        }
        // Layout params are set again only when a margin actually changed, which avoids an extra
        // layout request on every pass.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        boolean bl5 = false;
        if (behavior.as && marginLayoutParams.leftMargin != systemBars.left) {
            marginLayoutParams.leftMargin = systemBars.left;
            bl5 = true;
        }
        if (behavior.at && marginLayoutParams.rightMargin != systemBars.right) {
            marginLayoutParams.rightMargin = systemBars.right;
            bl5 = true;
        }
        if (behavior.au && marginLayoutParams.topMargin != systemBars.top) {
            marginLayoutParams.topMargin = systemBars.top;
            bl5 = true;
        }
        if (bl5) {
            v.setLayoutParams(marginLayoutParams);
        }
        v.setPadding(paddingLeft, v.getPaddingTop(), paddingRight, paddingBottom);
        boolean flag = holder.flag;
        if (flag) {
            behavior.am = gestureInsets.bottom;
        }
        if (bl2 || flag) {
            behavior.bi();
        }
        return insets;
    }
}
