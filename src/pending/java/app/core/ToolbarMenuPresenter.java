/*
 * Expands a menu item's action view inside a Toolbar and collapses it again. handleEvent moves the
 * toolbar's ak view and the item's action view into the toolbar and parks every other child except
 * ad in the toolbar's bh list. It then marks the item expanded. isSupported undoes all of this and
 * restores the parked children. attachContext and release collapse the item when its menu is
 * replaced or no longer holds it.
 */
package app.core;

import androidx.appcompat.view.menu.MenuItemImpl;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

public final class ToolbarMenuPresenter implements PlaybackHost {
    public OptionsMenu menu;
    public MenuItemImpl menuItem;
    public final Toolbar toolbar;

    public ToolbarMenuPresenter(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public final void attachContext(Context context, OptionsMenu newMenu) {
        OptionsMenu previousMenu = this.menu;
        // The expanded item belongs to the old menu, so it is collapsed there before the new menu
        // is stored.
        if (previousMenu != null) {
            MenuItemImpl item = this.menuItem;
            if (item != null) {
                previousMenu.collapseItem(item);
            }
        }
        this.menu = newMenu;
    }

    @Override
    public final void release() {
        // Collapse the expanded item once the menu no longer contains it
        if (this.menuItem != null) {
            OptionsMenu currentMenu = this.menu;
            if (currentMenu != null) {
                int size = currentMenu.items.size();
                for (int i = 0; i < size; i++) {
                    if (this.menu.getItem(i) == this.menuItem) {
                        return;
                    }
                }
            }
            // Reached when the menu is null or when no item matches the expanded one by identity.
            isSupported(this.menuItem);
        }
    }

    /**
     * Always false: this presenter handles no results and never reports itself active.
     */
    @Override
    public final boolean handleResult(ResultValue resultValue) {
        return false;
    }

    @Override
    public final boolean isActive() {
        return false;
    }

    @Override
    public final boolean handleEvent(MenuItemImpl item) {
        Toolbar toolbar = this.toolbar;
        toolbar.ac();
        ViewParent parent = toolbar.ak.getParent();
        if (parent != toolbar) {
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(toolbar.ak);
            }
            toolbar.addView(toolbar.ak);
        }
        View actionView = toolbar.al = item.getActionView();
        this.menuItem = item;
        // The item must have an action view, since its parent is read with no null check.
        ViewParent actionParent = actionView.getParent();
        if (actionParent != toolbar) {
            if (actionParent instanceof ViewGroup) {
                ((ViewGroup) actionParent).removeView(toolbar.al);
            }
            ToolbarLayoutParams params = Toolbar.ah();
            // Keeps the vertical-gravity bits (mask 0x70) of toolbar.aq and adds Gravity.START
            // (0x800003). anchorId 2 marks the views that stay while the others are parked.
            params.behaviorFlag = (toolbar.aq & 0x70) | 0x800003;
            params.anchorId = 2;
            toolbar.al.setLayoutParams(params);
            toolbar.addView(toolbar.al);
        }
        // Hide the other toolbar children while the action view is expanded
        for (int childIndex = toolbar.getChildCount() - 1; childIndex >= 0; childIndex--) {
            // Walking from the last index down keeps unvisited indexes valid after each removal,
            // and it fills bh with the children last first.
            View childAt = toolbar.getChildAt(childIndex);
            if (((ToolbarLayoutParams) childAt.getLayoutParams()).anchorId != 2 && childAt != toolbar.ad) {
                toolbar.removeViewAt(childIndex);
                toolbar.bh.add(childAt);
            }
        }
        toolbar.requestLayout();
        item.actionViewExpanded = true;
        item.menu.onItemsChanged(false);
        View view = toolbar.al;
        if (view instanceof CollapsibleView) {
            ((CollapsibleView) view).onExpanded();
        }
        toolbar.av();
        return true;
    }

    @Override
    public final void showItem(OptionsMenu optionsMenu, boolean allMenusAreClosing) {
    }

    @Override
    public final boolean isSupported(MenuItemImpl item) {
        Toolbar toolbar = this.toolbar;
        View view = toolbar.al;
        if (view instanceof CollapsibleView) {
            ((CollapsibleView) view).onCollapsed();
        }
        toolbar.removeView(toolbar.al);
        toolbar.removeView(toolbar.ak);
        toolbar.al = null;
        ArrayList hiddenViews = toolbar.bh;
        // bh holds children last first, so reading it backwards re-adds them in their original
        // order. It is then cleared for the next expansion.
        for (int index = hiddenViews.size() - 1; index >= 0; index--) {
            toolbar.addView((View) hiddenViews.get(index));
        }
        hiddenViews.clear();
        this.menuItem = null;
        toolbar.requestLayout();
        item.actionViewExpanded = false;
        item.menu.onItemsChanged(false);
        toolbar.av();
        return true;
    }
}
