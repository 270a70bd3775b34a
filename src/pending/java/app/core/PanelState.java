/*
 * Mutable holder for one menu panel's state: five flags, a saved Bundle, menu and presenter
 * objects, header and footer views, and four edge coordinates. It has no methods, and every field
 * is public and starts at its Java default.
 */
package app.core;

import androidx.appcompat.view.menu.MenuBuilder;
import android.os.Bundle;
import android.view.View;

public final class PanelState {

    public boolean closing;
    public boolean expanded;
    public boolean handled;
    public Bundle   savedState;
    public ListMenuPresenter callbacks;
    public MenuBuilder presenter;
    public View       headerView;
    public View       footerView;
    public ThemeContextWrapper adapter;
    public int top;
    public int bottom;
    public int left;
    public int right;
    public MenuView   menu;
    public boolean    visible;
    public boolean    dragging;
}
