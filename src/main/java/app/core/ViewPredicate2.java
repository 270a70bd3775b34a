/*
 * Single-method test that decides whether a given menu item matches.
 */
package app.core;

import androidx.appcompat.view.menu.MenuItemImpl;
public interface ViewPredicate2 {

    boolean matches(MenuItemImpl listItem);
}
