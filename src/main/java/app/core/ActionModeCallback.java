/*
 * Declares the callbacks of an action mode tied to a ToolbarDelegate: creating and preparing its
 * menu, handling item clicks, and tearing it down.
 */
package app.core;

import androidx.appcompat.view.menu.MenuBuilder;

import android.view.Menu;
import android.view.MenuItem;

public interface ActionModeCallback {

    boolean onActionItemClicked2(ToolbarDelegate controller, MenuItem item);

    boolean onCreateActionMode2(ToolbarDelegate controller, MenuBuilder menu);

    void onDestroyActionMode2(ToolbarDelegate controller);

    boolean onPrepareActionMode2(ToolbarDelegate controller, Menu menu);

}
