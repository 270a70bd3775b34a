/*
 * Consumes D-pad key events for a focused item at a fixed position, using one of three behaviours
 * chosen by mode. Modes 0 and 1 treat owner as a list and swallow up at the first item and down at
 * the last, so focus cannot move past either end. Mode 1 also swallows left and right. Any other
 * mode treats owner as a SearchScreen whose keypad is an 8-column grid, and moves focus by hand
 * between its keys, the search input and the recent-queries label.
 */
package app.core;

import android.view.KeyEvent;
import android.view.View;

import com.renmerix.mooda.tv.activities.GlossyLiveQuickMenu;

import java.util.List;

public final class GridKeyListener implements View.OnKeyListener {
    /**
     * Chooses the branch in onKey; any value other than 0 or 1 selects keypad navigation.
     */
    public final int mode;
    public final int position;
    /**
     * Holds a List for modes 0 and 1 and a SearchScreen otherwise; it is cast on each key event,
     * so an owner of the wrong type fails there.
     */
    public final Object owner;

    public GridKeyListener(int index, Object obj, int mode) {
        this.mode = mode;
        this.position = index;
        this.owner = obj;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled;
        int index = this.position;
        Object obj = this.owner;
        switch (this.mode) {
            case 0:
                // Returning true only for key-down (action 0) lets the matching key-up pass
                // through unconsumed.
                handled = (keyCode == 19 && index == 0)
                        || (keyCode == 20 && index == ListUtils.lastIndex((List<?>) obj));
                return event.getAction() == 0 && handled;
            case 1:
                int i = GlossyLiveQuickMenu.NONE;
                // left/right are consumed regardless of the key action
                handled = (keyCode == 21 || keyCode == 22)
                        || (event.getAction() == 0
                                && ((keyCode == 19 && index == 0)
                                        || (keyCode == 20 && index == ListUtils.lastIndex((List<?>) obj))));
                return handled;
            default:
                handled = false;
                // Only key-down events move focus; key-up events and keys other than the four
                // D-pad directions return false.
                if (event.getAction() == 0) {
                    switch (keyCode) {
                        case 19: // KEYCODE_DPAD_UP
                            // The row above is 8 positions back, so index 13 goes to 5; keys in
                            // the first row (0 to 7) send focus to the search input.
                            if (index >= 8) {
                                View topKey = ((SearchScreen) obj).keypad.getChildAt(index - 8);
                                if (topKey != null) {
                                    topKey.requestFocus();
                                }
                            } else {
                                ((SearchScreen) obj).searchInput.requestFocus();
                            }
                            handled = true;
                            break;
                        case 20: // KEYCODE_DPAD_DOWN
                            // Indexes below 40 move down one row, so 13 goes to 21; from 40 up,
                            // focus goes to the recent-queries label.
                            if (index < 40) {
                                View bottomKey = ((SearchScreen) obj).keypad.getChildAt(index + 8);
                                if (bottomKey != null) {
                                    bottomKey.requestFocus();
                                }
                            } else {
                                View firstRecentQuery = ((SearchScreen) obj).recentLabel;
                                if (firstRecentQuery == null) {
                                    firstRecentQuery = null;
                                }
                                firstRecentQuery.requestFocus();
                            }
                            handled = true;
                            break;
                        case 21: // KEYCODE_DPAD_LEFT
                            // The column is index % 8; at column 0 the left key is still consumed
                            // but focus stays put.
                            if (index % 8 > 0) {
                                View leftKey = ((SearchScreen) obj).keypad.getChildAt(index - 1);
                                if (leftKey != null) {
                                    leftKey.requestFocus();
                                }
                            }
                            handled = true;
                            break;
                        case 22: // KEYCODE_DPAD_RIGHT
                            // Right at the last column (for example index 15) saves the query and
                            // invokes labelSource instead of moving focus.
                            if (index % 8 == 7) {
                                ((SearchScreen) obj).saveQuery();
                                ((SearchScreen) obj).labelSource.invoke();
                                handled = true;
                            } else {
                                View rightKey = ((SearchScreen) obj).keypad.getChildAt(index + 1);
                                if (rightKey != null) {
                                    rightKey.requestFocus();
                                }
                                handled = true;
                            }
                            break;
                    }
                }
                return handled;
        }
    }
}
