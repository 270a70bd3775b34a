/*
 * Builds a menu popup for an anchor view on first use and reuses it until it is dismissed.
 * getPopup picks a cascading MenuState when the screen's smallest side reaches the cascading-menu
 * minimum, and a ListMenuPopup otherwise. It copies the current icon, gravity and callback
 * settings into the new popup. showAt builds or reuses that popup, can position it at an offset
 * with an epicenter rectangle, and shows it. onDismissed drops the cached popup, so the next call
 * builds a fresh one.
 */
package app.core;

import androidx.appcompat.view.menu.MenuBuilder;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.util.WeakHashMap;

public class PopupHelper {
    public boolean forceShowIcon;
    public SelectionCallback onSelectedListener;
    public PopupWindow.OnDismissListener onDismissListener;
    public final MenuBuilder menu;
    public View anchor;
    public final Context context;
    public MenuPopup popup;
    public final boolean overflowOnly;
    public final int defStyleAttr;
    public final int defStyleRes;
    /**
     * 8388611 is Gravity.START. Gravity is copied into the popup when the popup is built, so a
     * change only takes effect after onDismissed clears the cached popup.
     */
    public int gravity = 8388611;
    public final PopupDismissHandler touchListener = new PopupDismissHandler(this);

    public PopupHelper(int defStyleAttr, int defStyleRes, MenuBuilder menu, Context context, View anchor, boolean overflowOnly) {
        this.context = context;
        this.menu = menu;
        this.anchor = anchor;
        this.overflowOnly = overflowOnly;
        this.defStyleAttr = defStyleAttr;
        this.defStyleRes = defStyleRes;
    }

    public final MenuPopup getPopup() {
        MenuPopup popupWindow;
        if (this.popup == null) {
            Context context = this.context;
            Display defaultDisplay = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
            Point point = new Point();
            DisplayUtils.getRealSize(defaultDisplay, point);
            // Cascading menus only on screens whose smallest side is wide enough
            if (Math.min(point.x, point.y) >= context.getResources().getDimensionPixelSize(Dimens.abc_cascading_menus_min_smallest_width)) {
                popupWindow = new MenuState(this.context, this.anchor, this.defStyleAttr, this.defStyleRes, this.overflowOnly);
            } else {
                popupWindow = new ListMenuPopup(this.defStyleAttr, this.defStyleRes, this.menu, this.context, this.anchor, this.overflowOnly);
            }
            popupWindow.setMenu(this.menu);
            popupWindow.setOnDismissListener(this.touchListener);
            popupWindow.setAnchorView(this.anchor);
            popupWindow.setCallback(this.onSelectedListener);
            popupWindow.setForceShowIcon(this.forceShowIcon);
            popupWindow.setGravity(this.gravity);
            this.popup = popupWindow;
        }
        return this.popup;
    }

    /**
     * False when no popup has been built yet, and also when one exists but reports itself
     * inactive.
     */
    public final boolean isShowing() {
        MenuPopup menuPopup = this.popup;
        if (menuPopup != null && menuPopup.isActive()) {
            return true;
        }
        return false;
    }

    /**
     * Clears the cache first, so a listener that reopens the menu gets a new popup.
     */
    public void onDismissed() {
        this.popup = null;
        PopupWindow.OnDismissListener onDismissListener = this.onDismissListener;
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    public final void showAt(int x, int y, boolean positionX, boolean isOverlappingAnchor) {
        MenuPopup popup = getPopup();
        popup.setOverlapAnchor(isOverlappingAnchor);
        // When positionX is false, the offsets and the epicenter keep their earlier values and the
        // popup shows with them.
        if (positionX) {
            View v = this.anchor;
            WeakHashMap cache = ViewCompat2.cache;
            // Right-aligned gravity: shift the offset left by the anchor width
            if ((Gravity.getAbsoluteGravity(this.gravity, ViewCompat.getLayoutDirection(v)) & 7) == 5) {
                x -= this.anchor.getWidth();
            }
            popup.setHorizontalOffset(x);
            popup.setVerticalOffset(y);
            float density = this.context.getResources().getDisplayMetrics().density;
            // The epicenter is a 48 dp square centered on the offset point. At density 2, r is 48
            // and the rect spans x-48 to x+48. x has already been shifted for right gravity, so
            // the square follows the adjusted point.
            int r = (int) ((48.0f * density) / 2.0f);
            popup.epicenter = new Rect(x - r, y - r, x + r, y + r);
        }
        popup.show();
    }
}
