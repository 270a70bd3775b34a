/*
 * Forwards the touch-modal flag unchanged to the given popup window's setTouchModal.
 */
package app.core;

import android.widget.PopupWindow;

public abstract class PopupWindowHelper2 {
    public static void setTouchModalCompat(PopupWindow popupWindow, boolean touchModal) {
        popupWindow.setTouchModal(touchModal);
    }
}
