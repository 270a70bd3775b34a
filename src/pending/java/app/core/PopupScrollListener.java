/*
 * Scroll listener for an autocomplete popup list that, when a touch scroll starts, cancels any
 * queued resize of the popup and runs that resize at once.
 */
package app.core;

import android.os.Handler;
import android.widget.AbsListView;

public final class PopupScrollListener implements AbsListView.OnScrollListener {
    public final AutoCompleteHost host;

    public PopupScrollListener(AutoCompleteHost autoCompleteHost) {
        this.host = autoCompleteHost;
    }

    @Override
    public final void onScroll(AbsListView absListView, int i, int i2, int i3) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int i) {
        // State 1 is SCROLL_STATE_TOUCH_SCROLL. The popup is left alone when its input method mode
        // is 2 (INPUT_METHOD_NOT_NEEDED) or it has no content view.
        if (i == 1) {
            AutoCompleteHost autoCompleteHost = this.host;
            if (autoCompleteHost.popup.getInputMethodMode() == 2 || autoCompleteHost.popup.getContentView() == null) {
                return;
            }
            Handler handler = autoCompleteHost.handler;
            PopupRunnable popupRunnable = autoCompleteHost.resizePopupRunnable;
            // The queued copy is removed first so the resize does not run a second time after this
            // direct call.
            handler.removeCallbacks(popupRunnable);
            popupRunnable.run();
        }
    }
}
