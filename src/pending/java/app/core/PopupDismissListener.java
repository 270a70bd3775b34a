/*
 * When the popup is dismissed, removes the stored global layout listener from the anchor view's
 * ViewTreeObserver so it stops receiving layout callbacks.
 */
package app.core;

import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final PopupDelegate popup;
    public final ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public PopupDismissListener(PopupDelegate popupDelegate, LayoutListener layoutListener) {
        this.popup = popupDelegate;
        this.layoutListener = layoutListener;
    }

    @Override
    public final void onDismiss() {
        // The observer is fetched at dismissal rather than kept from construction.
        ViewTreeObserver observerTraverser = this.popup.anchorView.getViewTreeObserver();
        if (observerTraverser != null) {
            observerTraverser.removeGlobalOnLayoutListener(this.layoutListener);
        }
    }
}
