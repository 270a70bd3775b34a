/*
 * Routes key presses from one key of an on-screen keyboard grid to the search fragment that owns
 * the grid, with kind choosing which fragment type. Keys are found by tags of the form
 * key_<row>_<column>, so Left on column 0 wraps focus to the rightmost visible key of the same
 * row, and Right at the row's end wraps to column 0. Enter and D-pad center forward the key's tag
 * to onKeyPressed. Back leaves the screen only in one layout per fragment type.
 */
package app.core;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.GridLayout;

import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * Key listener for one key of an on-screen keyboard. kind 0 serves ModernSearchFragment and any
 * other kind serves SeriesSearchFragment. row, column and chars place the key in its grid row.
 */
public final class DpadKeyListener implements View.OnKeyListener {
    /**
     * When 0, onKey casts fragment to ModernSearchFragment; any other value casts it to
     * SeriesSearchFragment, so the fragment passed in must match the kind or onKey throws
     * ClassCastException.
     */
    public final int kind;
    public final List chars;
    public final int column;
    public final Fragment fragment;
    public final int row;
    /**
     * Number of grid columns this key covers; when above 1, a key whose span reaches chars.size()
     * counts as the end of its row for Right presses.
     */
    public final int spanCount;
    public final String tag;

    /**
     * Parameter order differs from field order: i is column, i2 is row, i3 is spanCount and i4 is
     * kind.
     */
    public DpadKeyListener(Fragment fragment, String str, int i, List list, int i2, int i3, int i4) {
        this.kind = i4;
        this.fragment = fragment;
        this.tag = str;
        this.column = i;
        this.chars = list;
        this.row = i2;
        this.spanCount = i3;
    }

    @Override
    public final boolean onKey(View v, int i, KeyEvent keyEvent) {
        int i3 = this.row;
        List list = this.chars;
        Fragment fragment = this.fragment;
        switch (this.kind) {
            case 0: {
                ModernSearchFragment modernSearchFragment = (ModernSearchFragment) fragment;
                // Ignores keys when the fragment is inactive, not added or has no view, so no
                // focus change is attempted on a torn-down grid.
                if (!modernSearchFragment.viewActive || !modernSearchFragment.isAdded() || modernSearchFragment.getView() == null) {
                    return false;
                }
                ViewParent parent = v.getParent();
                GridLayout gridLayout = modernSearchFragment.keyboardGrid;
                // Only key-down events (action 0) from views placed directly in keyboardGrid are
                // handled; returning false leaves up events and other views to default handling.
                if (parent != gridLayout || keyEvent.getAction() != 0) {
                    return false;
                }
                // Code 4 is KEYCODE_BACK; it is consumed only in phone layout, otherwise false
                // lets the system handle Back.
                if (i == 4) {
                    if (!modernSearchFragment.isPhoneLayout()) {
                        return false;
                    }
                    modernSearchFragment.exitToVod();
                    return true;
                }
                // Code 66 is KEYCODE_ENTER, handled the same way as D-pad center (23).
                if (i == 66) {
                    modernSearchFragment.onKeyPressed(this.tag);
                    return true;
                }
                int i5 = this.column;
                switch (i) {
                    case 21:
                        if (i5 == 0) {
                            // Example: with chars of size 5 and lastIndex 4, this tries
                            // key_<row>_4, then _3, down to _1, and focuses the first visible one.
                            // If none is visible it returns false, so default Left navigation
                            // applies.
                            for (int lastIndex2 = ArrayUtils.lastIndex(list); lastIndex2 > 0; lastIndex2--) {
                                View findViewWithTag2 = modernSearchFragment.keyboardGrid.findViewWithTag("key_" + i3 + "_" + lastIndex2);
                                if (findViewWithTag2 != null && findViewWithTag2.getVisibility() == 0) {
                                    findViewWithTag2.requestFocus();
                                    return true;
                                }
                            }
                        }
                        return false;
                    case 22: {
                        boolean atEnd = i5 == ArrayUtils.lastIndex(list);
                        // Example: column 8, spanCount 2 and 10 chars give 8 + 2 >= 10, so this
                        // key is treated as the row's end even if it is not at lastIndex.
                        if (!atEnd && this.spanCount > 1 && i5 + this.spanCount >= list.size()) {
                            atEnd = true;
                        }
                        if (!atEnd) {
                            return false;
                        }
                        // Returns true even when no column-0 key is found, so a Right press at the
                        // row's end is always consumed.
                        View findViewWithTag = modernSearchFragment.keyboardGrid.findViewWithTag("key_" + i3 + "_0");
                        if (findViewWithTag != null) {
                            findViewWithTag.requestFocus();
                        }
                        return true;
                    }
                    case 23:
                        modernSearchFragment.onKeyPressed(this.tag);
                        return true;
                    default:
                        return false;
                }
            }
            default: {
                // Unlike kind 0, neither the fragment's state nor the view's parent is checked;
                // every key-down reaches the handling below.
                if (keyEvent.getAction() != 0) {
                    return false;
                }
                SeriesSearchFragment vodFragment = (SeriesSearchFragment) fragment;
                if (i == 4) {
                    // Back is consumed only on television; otherwise false lets the system handle
                    // it.
                    if (!vodFragment.isTelevision()) {
                        return false;
                    }
                    vodFragment.exitToSeries();
                    return true;
                }
                if (i == 66) {
                    vodFragment.onKeyPressed(this.tag);
                    return true;
                }
                int i6 = this.column;
                switch (i) {
                    case 21:
                        if (i6 == 0) {
                            for (int lastIndex4 = ArrayUtils.lastIndex(list); lastIndex4 > 0; lastIndex4--) {
                                View findViewWithTag4 = vodFragment.keyboardGrid.findViewWithTag("key_" + i3 + "_" + lastIndex4);
                                if (findViewWithTag4 != null && findViewWithTag4.getVisibility() == 0) {
                                    findViewWithTag4.requestFocus();
                                    return true;
                                }
                            }
                        }
                        return false;
                    case 22: {
                        boolean atEnd = i6 == ArrayUtils.lastIndex(list);
                        if (!atEnd && this.spanCount > 1 && i6 + this.spanCount >= list.size()) {
                            atEnd = true;
                        }
                        if (!atEnd) {
                            return false;
                        }
                        View findViewWithTag3 = vodFragment.keyboardGrid.findViewWithTag("key_" + i3 + "_0");
                        if (findViewWithTag3 != null) {
                            findViewWithTag3.requestFocus();
                        }
                        return true;
                    }
                    case 23:
                        vodFragment.onKeyPressed(this.tag);
                        return true;
                    default:
                        return false;
                }
            }
        }
    }
}
