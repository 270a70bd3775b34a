/*
 * Popup list host that forwards item hover events to an optional listener. Its list view is a
 * HoverListView that reports hovers back to this object, which relays them to listener when one is
 * set. A reflective lookup of PopupWindow.setTouchModal runs once, when the class loads.
 */
package app.core;

import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuBuilder;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.PopupWindow;

import java.lang.reflect.Method;

public final class HoverPopupWindow extends AutoCompleteHost implements ItemHoverListener {
    public static final Method touchModalMethod;
    public ItemHoverListener listener;

    // Reflective handle to PopupWindow.setTouchModal, only looked up on API 28 and below
    static {
        Method declaredMethod;
        try {
            // Above API 28 the lookup is skipped. A missing method also yields null, so any use
            // must check touchModalMethod for null first.
            if (Build.VERSION.SDK_INT <= 28) {
                Class[] clsArr = new Class[1];
                clsArr[0] = Boolean.TYPE;
                declaredMethod = PopupWindow.class.getDeclaredMethod("setTouchModal", clsArr);
            } else {
                declaredMethod = null;
            }
        } catch (NoSuchMethodException e) {
            declaredMethod = null;
        }
        touchModalMethod = declaredMethod;
    }

    @Override
    public final void onHoverEnter(MenuBuilder listState, MenuItemImpl listItem) {
        // The listener is read once into a local, so a null check and the call see the same
        // reference.
        ItemHoverListener hoverListener = this.listener;
        if (hoverListener != null) {
            hoverListener.onHoverEnter(listState, listItem);
        }
    }

    @Override
    public final void onHoverExit(MenuBuilder listState, MenuItemImpl listItem) {
        ItemHoverListener hoverListener = this.listener;
        if (hoverListener != null) {
            hoverListener.onHoverExit(listState, listItem);
        }
    }

    @Override
    public final Controller createListView(Context context, boolean z) {
        HoverListView listView = new HoverListView(context, z);
        // Registering this window as the view's hover listener is what routes hovers into the two
        // forwarding methods above.
        listView.setHoverListener(this);
        return listView;
    }

    public HoverPopupWindow(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
    }
}
