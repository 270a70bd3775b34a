/*
 * Posted task that acts on an autocomplete host's drop-down list. Mode 0 hides the list selection
 * and lays the list out again, and any other mode re-shows the popup when there are more items
 * than visible rows.
 */
package app.core;

import java.util.WeakHashMap;

public final class PopupRunnable implements Runnable {

    public final int mode;

    public final AutoCompleteHost popup;

    public PopupRunnable(AutoCompleteHost autoCompleteHost, int i) {
        this.mode = i;
        this.popup = autoCompleteHost;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AutoCompleteHost popup = this.popup;
        switch (this.mode) {
            case 0:
                Controller list = popup.dropDownList;
                // Without a list there is nothing to update, so both modes return without doing
                // anything.
                if (list != null) {
                    list.setListSelectionHidden(true);
                    list.requestLayout();
                    return;
                }
                return;
            default:
                // Re-show the popup when the attached list holds more items than it can display.
                Controller attachedList = popup.dropDownList;
                if (attachedList != null) {
                    WeakHashMap viewMap = ViewRegistry.viewMap;
                    // The child-count bound means a list already showing more than
                    // maxExpandedItems rows is not re-shown.
                    if (ViewAttachCheck.isAttached(attachedList) && popup.dropDownList.getCount() > popup.dropDownList.getChildCount() && popup.dropDownList.getChildCount() <= popup.maxExpandedItems) {
                        // 2 is PopupWindow.INPUT_METHOD_NOT_NEEDED, so the re-shown popup is laid
                        // out without regard to the soft keyboard.
                        popup.popupWindow.setInputMethodMode(2);
                        popup.show();
                        return;
                    }
                }
                return;
        }
    }
}
