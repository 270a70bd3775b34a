/*
 * Listens to the dialog that shows a menu as a list; menu, dialog and presenter are public fields
 * that must be set before any event arrives. A click performs the menu item found at that list
 * position through the presenter's adapter. Dismissal tells the presenter the menu closed. The
 * menu or back key closes everything after a tracked press and release, and other keys go to the
 * menu's shortcuts.
 */
package app.core;

import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuBuilder;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

/**
 * Dialog listener for a menu shown as a list: handles item clicks, dismissal and
 * closing the menu on the back or menu key.
 *
 * Implements DialogInterface.OnKeyListener, DialogInterface.OnClickListener,
 * DialogInterface.OnDismissListener, and SelectionCallback.
 */
public final class MenuDialogListener implements
        DialogInterface.OnKeyListener,
        DialogInterface.OnClickListener,
        DialogInterface.OnDismissListener,
        SelectionCallback {

    public MenuBuilder menu;
    public AppDialog dialog;
    public ListMenuPresenter presenter;

    @Override
    public final void onSelectionChanged(MenuBuilder menuParam, boolean allMenusClosed) {
        // Closes the dialog when every menu is closed or when this listener's own menu closes;
        // other menus leave it open.
        if (allMenusClosed || menuParam == this.menu) {
            AppDialog dialog = this.dialog;
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public final boolean isSelectable(MenuBuilder menu) {
        return false;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The adapter is created on the first click if the presenter has none yet, so the clicked
        // position can still be mapped to an item.
        if (this.presenter.adapter == null) {
            this.presenter.adapter = new ItemAdapter2(this.presenter);
        }
        ItemAdapter2 item = this.presenter.adapter;
        MenuItemImpl menuItem = item.getItem(which);
        this.menu.performItemAction(menuItem, null, 0);
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.presenter.onCloseMenu(this.menu, true);
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        MenuBuilder menu = this.menu;
        // 82 is KEYCODE_MENU and 4 is KEYCODE_BACK. On the first ACTION_DOWN (action 0, no
        // repeat), tracking starts and the key is consumed.
        if ((keyCode == 82 || keyCode == 4) && event.getAction() == 0 && event.getRepeatCount() == 0) {
            Window win = this.dialog.getWindow();
            if (win != null) {
                View decor = win.getDecorView();
                if (decor != null) {
                    KeyEvent.DispatcherState dispatcher = decor.getKeyDispatcherState();
                    if (dispatcher != null) {
                        dispatcher.startTracking(event, this);
                        return true;
                    }
                }
            }
        } else if ((keyCode == 82 || keyCode == 4) && event.getAction() == 1 && !event.isCanceled()) {
            Window win = this.dialog.getWindow();
            if (win != null) {
                View decor = win.getDecorView();
                if (decor != null) {
                    KeyEvent.DispatcherState dispatcher = decor.getKeyDispatcherState();
                    if (dispatcher != null && dispatcher.isTracking(event)) {
                        menu.close(true);
                        dialog.dismiss();
                        return true;
                    }
                }
            }
        }
        // Reached for every other key, and for back or menu when the window, decor view or
        // dispatcher is missing.
        return menu.performShortcut(keyCode, event, 0);
    }
}
