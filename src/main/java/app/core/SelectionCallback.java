/*
 * Callback contract that asks whether a menu is selectable and reports changes to its selection.
 */
package app.core;

import androidx.appcompat.view.menu.MenuBuilder;

public interface SelectionCallback {
    boolean isSelectable(MenuBuilder menu);

    void onSelectionChanged(MenuBuilder menu, boolean selected);
}
