package app.core;

import android.view.MenuItem;

/**
 * Both methods receive the ListState that the menu event belongs to.
 */
public interface MenuCallback {
    boolean onMenuItemSelected(ListState menu, MenuItem item);

    void onMenuOpened(ListState menu);
}
