/*
 * Runnable that first lets the handler's dispatcher refresh the menu, then performs the item's
 * action when it is enabled and has a submenu.
 */
package app.core;

import androidx.appcompat.view.menu.MenuBuilder;
import android.view.MenuItem;

public final class MenuItemTask implements Runnable {

    public final LoadState owner;

    public final MenuHandler handler;

    public final MenuItem item;

    public final MenuBuilder menu;

    public MenuItemTask(LoadState loadstate, MenuHandler menuhandler, MenuEntry menuEntry, MenuBuilder listState) {
        this.owner = loadstate;
        this.handler = menuhandler;
        this.item = menuEntry;
        this.menu = listState;
    }

    @Override
    public final void run() {
        MenuHandler menuhandler = this.handler;
        if(menuhandler != null) {
            ((MenuState) this.owner.state).refreshing = true;
            menuhandler.dispatcher.dispatch(false);
            ((MenuState) this.owner.state).refreshing = false;
        }
        MenuItem menuItem = this.item;
        // Disabled items and items without a submenu skip the action.
        if(menuItem.isEnabled() && menuItem.hasSubMenu()) {
            this.menu.performItemAction(menuItem, null, 4);
        }
    }
}
