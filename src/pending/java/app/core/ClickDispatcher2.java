/*
 * Click listener whose variant picks the action: 0 hides an ActionMode2, 1 forwards dialog button
 * clicks, 2 toggles a RecyclerHost between modes 1 and 2, and any other value collapses the menu
 * item held by the Toolbar's bo presenter.
 */
package app.core;

import androidx.appcompat.view.menu.MenuItemImpl;
import android.os.Message;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

public final class ClickDispatcher2 implements View.OnClickListener {

    public final int variant;
    public final Object target;

    public ClickDispatcher2(Object obj, int i) {
        this.variant = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.variant) {
            case 0:
                ((ActionMode2) this.target).hide();
                return;
            case 1: {
                DialogHolder dialogHolder = (DialogHolder) this.target;
                Message message;
                // The clicked view is matched against each button in turn, and a button only fires
                // when it has a message set.
                if (view == dialogHolder.positiveButton && dialogHolder.positiveMessage != null) {
                    // Message.obtain copies the stored message, so the original stays reusable for
                    // later clicks.
                    message = Message.obtain(dialogHolder.positiveMessage);
                } else if (view == dialogHolder.negativeButton && dialogHolder.negativeMessage != null) {
                    message = Message.obtain(dialogHolder.negativeMessage);
                } else if (view == dialogHolder.neutralButton && dialogHolder.neutralMessage != null) {
                    message = Message.obtain(dialogHolder.neutralMessage);
                } else {
                    message = null;
                }
                if (message != null) {
                    message.sendToTarget();
                }
                // Sent on every click, whether or not a button message matched, with the dialog as
                // the message object.
                dialogHolder.handler.obtainMessage(1, dialogHolder.dialog).sendToTarget();
                return;
            }
            case 2: {
                RecyclerHost recyclerHost = (RecyclerHost) this.target;
                // Modes other than 1 and 2 are left unchanged, so clicks do nothing until the mode
                // is one of those.
                int i = recyclerHost.mode;
                if (i == 2) {
                    recyclerHost.setMode(1);
                    return;
                } else if (i == 1) {
                    recyclerHost.setMode(2);
                    return;
                } else {
                    return;
                }
            }
            default: {
                Toolbar toolbar = (Toolbar) this.target;
                ToolbarMenuPresenter toolbarMenuPresenter = toolbar.bo;
                // With no presenter or no item the click is ignored.
                MenuItemImpl listItem = toolbarMenuPresenter == null ? null : toolbarMenuPresenter.menuItem;
                if (listItem != null) {
                    listItem.collapseActionView();
                    return;
                }
                return;
            }
        }
    }
}
