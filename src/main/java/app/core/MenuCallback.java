package app.core;

import androidx.appcompat.view.menu.MenuBuilder;

import android.view.MenuItem;

/**
 * Both methods receive the MenuBuilder that the menu event belongs to.
 */
public interface MenuCallback {
    boolean onMenuItemSelected(MenuBuilder menu, MenuItem item);

    void onMenuOpened(MenuBuilder menu);
}
