/*
 * Passes an offset pair and gravity straight through to PopupWindow.showAsDropDown.
 */
package app.core;

import android.view.View;
import android.widget.PopupWindow;

public abstract class PopupWindowHelper {
    public static void showAsDropDown(PopupWindow popupWindow, View view, int i, int i2, int i3) {
        popupWindow.showAsDropDown(view, i, i2, i3);
    }
}
