/*
 * Shows a menu's items in a list widget, mapping adapter positions onto the menu's item list while
 * skipping the expanded item. updateExcludedPosition finds that item's index, and getItem and
 * getCount shift around it. getView binds each row and turns on a group divider when the row's
 * group differs from the row above. notifyDataSetChanged recomputes the index before telling
 * observers, so the skip stays in step with the menu.
 */
package app.core;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.view.menu.ListMenuItemView;

import java.util.ArrayList;

/**
 * Adapter over a MenuBuilder that leaves out the checked item. While that item is listed, every
 * adapter position at or after it shifts up by one.
 */
public final class MenuItemAdapter extends BaseAdapter {
    public boolean forceShowIcon;
    public final LayoutInflater inflater;
    public final int itemLayoutId;
    public final MenuBuilder menu;
    public final boolean includeHidden;
    /**
     * -1 means nothing is skipped; otherwise it is the index, in the non-action list, of the
     * menu's expanded item.
     */
    public int excludedPosition = -1;

    public MenuItemAdapter(MenuBuilder listState, LayoutInflater layoutInflater, boolean includeHidden, int itemLayoutId) {
        this.inflater = layoutInflater;
        this.menu = listState;
        this.includeHidden = includeHidden;
        this.itemLayoutId = itemLayoutId;
        updateExcludedPosition();
    }

    public final void updateExcludedPosition() {
        MenuBuilder listState = this.menu;
        // With no expanded item, or one not found in the non-action list, the method falls through
        // and sets -1.
        MenuItemImpl listItem = listState.getExpandedItem();
        if (listItem != null) {
            ArrayList items = listState.getNonActionItems();
            int size = items.size();
            for (int i = 0; i < size; i++) {
                if (((MenuItemImpl) items.get(i)) == listItem) {
                    this.excludedPosition = i;
                    return;
                }
            }
        }
        this.excludedPosition = -1;
    }

    public final MenuItemImpl getItem(int i) {
        MenuBuilder listState = this.menu;
        ArrayList items;
        if (this.includeHidden) {
            items = listState.getNonActionItems();
        } else {
            items = listState.getVisibleItems();
        }
        int excluded = this.excludedPosition;
        // Example: with excludedPosition 2, adapter position 2 reads list index 3, while positions
        // 0 and 1 read through unchanged.
        if (excluded >= 0 && i >= excluded) {
            i++;
        }
        return (MenuItemImpl) items.get(i);
    }

    public final int getCount() {
        MenuBuilder listState = this.menu;
        ArrayList items;
        if (this.includeHidden) {
            items = listState.getNonActionItems();
        } else {
            items = listState.getVisibleItems();
        }
        // One fewer than the list size while an item is skipped, so the last adapter position maps
        // to the list's last index.
        return this.excludedPosition < 0 ? items.size() : items.size() - 1;
    }

    public final long getItemId(int i) {
        return i;
    }

    public final View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = this.inflater.inflate(this.itemLayoutId, viewGroup, false);
        }
        int groupId = getItem(i).getGroupId();
        int previous = i - 1;
        // Position 0 has no row above, so it reuses its own group id and never gets a divider.
        int previousGroupId = previous >= 0 ? getItem(previous).getGroupId() : groupId;
        // The item layout must inflate to a ListMenuItemView, or these casts throw
        // ClassCastException.
        ListMenuItemView listMenuItemView = (ListMenuItemView) view;
        listMenuItemView.setGroupDividerEnabled(this.menu.isGroupDividerEnabled() && groupId != previousGroupId);
        MenuView.ItemView menuItemView = (MenuView.ItemView) view;
        if (this.forceShowIcon) {
            listMenuItemView.setForceShowIcon(true);
        }
        menuItemView.initialize(getItem(i), 0);
        return view;
    }

    public final void notifyDataSetChanged() {
        // Recomputed first, so observers that call getCount and getItem in response see the new
        // skip index.
        updateExcludedPosition();
        super.notifyDataSetChanged();
    }
}
