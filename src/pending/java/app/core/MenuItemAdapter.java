package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.view.menu.ListMenuItemView;

import java.util.ArrayList;

/**
 * Adapter over a ListState that leaves out the checked item. While that item is listed, every
 * adapter position at or after it shifts up by one.
 */
public final class MenuItemAdapter extends BaseAdapter {
    public boolean forceShowIcon;
    public final LayoutInflater inflater;
    public final int itemLayoutId;
    public final ListState menu;
    public final boolean includeHidden;
    public int excludedPosition = -1;

    public MenuItemAdapter(ListState listState, LayoutInflater layoutInflater, boolean includeHidden, int itemLayoutId) {
        this.inflater = layoutInflater;
        this.menu = listState;
        this.includeHidden = includeHidden;
        this.itemLayoutId = itemLayoutId;
        updateExcludedPosition();
    }

    /**
     * Finds the checked item by identity in the full item list. The result is -1 when there is no
     * checked item or it is not in the list.
     */
    public final void updateExcludedPosition() {
        ListState listState = this.menu;
        ListItem listItem = listState.checkedItem;
        if (listItem != null) {
            listState.refreshItems();
            ArrayList items = listState.items;
            int size = items.size();
            for (int i = 0; i < size; i++) {
                if (((ListItem) items.get(i)) == listItem) {
                    this.excludedPosition = i;
                    return;
                }
            }
        }
        this.excludedPosition = -1;
    }

    public final ListItem getItem(int i) {
        ListState listState = this.menu;
        ArrayList items;
        if (this.includeHidden) {
            listState.refreshItems();
            items = listState.items;
        } else {
            items = listState.getVisibleItems();
        }
        int excluded = this.excludedPosition;
        // Skips the excluded slot. With excludedPosition 2, adapter position 2 reads list index 3.
        if (excluded >= 0 && i >= excluded) {
            i++;
        }
        return (ListItem) items.get(i);
    }

    public final int getCount() {
        ListState listState = this.menu;
        ArrayList items;
        if (this.includeHidden) {
            listState.refreshItems();
            items = listState.items;
        } else {
            items = listState.getVisibleItems();
        }
        // Reports one fewer than the list size when an item is excluded, so the shifted index in
        // getItem stays within the list.
        return this.excludedPosition < 0 ? items.size() : items.size() - 1;
    }

    public final long getItemId(int i) {
        return i;
    }

    public final View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = this.inflater.inflate(this.itemLayoutId, viewGroup, false);
        }
        int groupId = getItem(i).groupId;
        int previous = i - 1;
        // The first row compares its group with itself, so it never gets a group divider.
        int previousGroupId = previous >= 0 ? getItem(previous).groupId : groupId;
        ListMenuItemView listMenuItemView = (ListMenuItemView) view;
        listMenuItemView.setGroupDividerEnabled(this.menu.hasDividers() && groupId != previousGroupId);
        MenuItemView menuItemView = (MenuItemView) view;
        if (this.forceShowIcon) {
            listMenuItemView.setForceShowIcon(true);
        }
        menuItemView.bind(getItem(i));
        return view;
    }

    /**
     * Recomputes the excluded slot before the views refresh, so count and positions match the
     * current checked item.
     */
    public final void notifyDataSetChanged() {
        updateExcludedPosition();
        super.notifyDataSetChanged();
    }
}
