/*
 * Global layout listener that keeps one of four kinds of popup aligned with its anchor view. Kind
 * picks the target type. Only kind 0 unregisters itself after running once; the others run on
 * every layout pass.
 */
package app.core;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.WeakHashMap;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int kind;
    public final Object target;

    public LayoutListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onGlobalLayout() {
        int i = 0;
        switch (this.kind) {
            case 0:
                SpinnerView spinner = (SpinnerView) this.target;
                // The popup position is set only while the spinner's popup is not showing.
                if (!spinner.getInternalPopup().isShowing()) {
                    int offset = SpinnerPosition.horizontalOffset(spinner);
                    int offset2 = SpinnerPosition.verticalOffset(spinner);
                    spinner.popupWindow.setPosition(offset, offset2);
                }
                ViewTreeObserver viewTreeObserver = spinner.getViewTreeObserver();
                if (viewTreeObserver != null) {
                    // Removing itself makes this a one-shot adjustment after the first layout.
                    ObserverCompat.removeGlobalLayoutListener(viewTreeObserver, this);
                }
                return;
            case 1:
                PopupDelegate popup = (PopupDelegate) this.target;
                View view = popup.anchor;
                popup.getClass();
                WeakHashMap weakHashMap = ViewCompat2.cache;
                // getGlobalVisibleRect fills popup.visibleRect and returns false when no part of
                // the anchor is visible on screen. A detached or fully hidden anchor dismisses the
                // popup instead of moving it.
                if (!ViewAttachCheck.isAttached(view) || !view.getGlobalVisibleRect(popup.visibleRect)) {
                    popup.dismiss();
                    return;
                } else {
                    popup.reposition();
                    popup.showPopup();
                    return;
                }
            case 2:
                MenuState menu = (MenuState) this.target;
                // Acts only while the menu is showing and its first popup is not already being
                // dismissed.
                if (menu.isShowing()) {
                    ArrayList arrayList = menu.items;
                    if (arrayList.size() > 0 && !((MenuHandler) arrayList.get(0)).popup.dismissing) {
                        View view2 = menu.anchor;
                        // A missing or hidden anchor dismisses the whole menu. Otherwise each
                        // item's popup is re-laid out, in list order.
                        if (view2 == null || !view2.isShown()) {
                            menu.dismiss();
                            return;
                        }
                        int size = arrayList.size();
                        while (i < size) {
                            ((MenuHandler) arrayList.get(i)).popup.updateLayout();
                            i++;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                OverflowPopup overflow = (OverflowPopup) this.target;
                // Same rule as the menu case, for a single popup: it follows a visible anchor and
                // is dismissed when the anchor is gone or hidden.
                if (overflow.isShowing() && !overflow.popup.dismissing) {
                    View view3 = overflow.anchor;
                    if (view3 != null && view3.isShown()) {
                        overflow.popup.updateLayout();
                        return;
                    }
                    overflow.dismiss();
                    return;
                }
                return;
        }
    }
}
