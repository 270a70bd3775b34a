/*
 * Layout-change listener; in its non-zero mode it keeps a SearchView's suggestion dropdown aligned
 * with the dropdown anchor and sized to its width, adding room for the icon column when the view
 * is iconified by default.
 */
package app.core;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;

import com.google.android.material.bottomappbar.BottomAppBar;

public final class DropdownLayoutListener implements View.OnLayoutChangeListener {
    public final int mode;
    public final Object target;

    public DropdownLayoutListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (this.mode) {
            case 0:
                ((BottomAppBar.Behavior) this.target).getClass();
                throw null;
            default:
                SearchView searchView = (SearchView) this.target;
                View dropDownAnchor = searchView.mDropDownAnchor;
                // Widths of 0 or 1, as before the anchor is laid out, leave the dropdown
                // untouched.
                if (dropDownAnchor.getWidth() > 1) {
                    Resources resources = searchView.getContext().getResources();
                    int anchorPadding = searchView.mSearchPlate.getPaddingLeft();
                    Rect dropDownPadding = new Rect();
                    boolean isLayoutRtl = LayoutUtils.isLayoutRtl(searchView);
                    int iconOffset;
                    // Iconified search views reserve the dropdown item icon width plus its text
                    // left padding, say 32 + 8 = 40 pixels.
                    if (searchView.mIconifiedByDefault) {
                        int iconWidth = resources.getDimensionPixelSize(DimenIds.abc_dropdownitem_icon_width);
                        iconOffset = resources.getDimensionPixelSize(DimenIds.abc_dropdownitem_text_padding_left)
                                + iconWidth;
                    } else {
                        iconOffset = 0;
                    }
                    AutoCompleteTextView searchTextView = searchView.mSearchSrcTextView;
                    searchTextView.getDropDownBackground().getPadding(dropDownPadding);
                    // For a 400-pixel anchor, anchorPadding 16, background padding 8 on each side
                    // and iconOffset 40, the left-to-right offset is 16 - (8 + 40) = -32 and the
                    // width is 400 + 8 + 8 + 40 - 16 = 440; right-to-left the offset is -8.
                    searchTextView.setDropDownHorizontalOffset(isLayoutRtl ? -dropDownPadding.left : anchorPadding - (dropDownPadding.left + iconOffset));
                    searchTextView.setDropDownWidth(dropDownAnchor.getWidth() + dropDownPadding.left + dropDownPadding.right + iconOffset - anchorPadding);
                }
                return;
        }
    }
}
