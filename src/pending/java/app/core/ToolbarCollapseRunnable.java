/*
 * Runnable that acts on a Toolbar according to mode: mode 0 collapses the action view of the item
 * held by the toolbar's expanded menu presenter, and any other mode calls ao on the toolbar.
 */
package app.core;

import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.widget.Toolbar;

public final class ToolbarCollapseRunnable implements Runnable {
    public final int mode;
    public final Toolbar toolbar;

    public ToolbarCollapseRunnable(Toolbar toolbar, int state) {
        this.mode = state;
        this.toolbar = toolbar;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                ToolbarMenuPresenter actionMenuPresenter = this.toolbar.mExpandedMenuPresenter;
                MenuItemImpl item = actionMenuPresenter == null ? null : actionMenuPresenter.menuItem;
                // With no presenter or no item there is nothing to collapse, and the run does
                // nothing.
                if (item != null) {
                    item.collapseActionView();
                    break;
                }
                break;
            default:
                this.toolbar.ao();
                break;
        }
    }
}
