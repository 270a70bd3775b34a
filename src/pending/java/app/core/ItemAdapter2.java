/*
 * Shows the items of the owner's menu in an adapter view, leaving out the selected item.
 * updateSelection caches that item's index, and getCount and getItem shift positions around it.
 * notifyDataSetChanged refreshes the index first so that both stay in step with the menu.
 */
package app.core;

import androidx.appcompat.view.menu.MenuItemImpl;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public final class ItemAdapter2 extends BaseAdapter {

    public final ListMenuPresenter owner;

    /**
     * Set to -1 when no item is selected or the selected item is not in the list; otherwise it is
     * the index in menu.items.
     */
    public int selectedIndex = -1;

    public ItemAdapter2(final ListMenuPresenter presenter) {
        super();
        this.owner = presenter;
        this.updateSelection();
    }

    public final void updateSelection() {
        final MenuItemImpl item = this.owner.menu.selectedItem;
        if (item != null) {
            this.owner.menu.ensureLoaded();

            final ArrayList items = this.owner.menu.items;

            final int length = items.size();
            for (int i = 0; i < length; i++) {
                // Compared by identity, not equals, so only the very instance held as selectedItem
                // matches.
                if (items.get(i) == item) {
                    selectedIndex = i;
                    return;
                }
            }
        }

        this.selectedIndex = -1;
    }

    @Override
    public final MenuItemImpl getItem(final int position) {
        this.owner.menu.ensureLoaded();
        int index = position;
        // Positions at or past the hidden item skip over it: with items A, B, C and B selected,
        // position 1 maps to index 2, which is C.
        if (this.selectedIndex >= 0 && position >= this.selectedIndex) {
            index = position + 1;
        }

        return (MenuItemImpl) this.owner.menu.items.get(index);
    }

    @Override
    public final int getCount() {
        this.owner.menu.ensureLoaded();
        final int size = this.owner.menu.items.size();
        final boolean hidden = selectedIndex < 0;

        // One fewer than the menu size whenever an item is hidden.
        return size - (hidden ? 0 : 1);
    }

    @Override
    public final long getItemId(final int position) {
        return (long) position;
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = this.owner.inflater.inflate(this.owner.itemLayout, parent, false);
        }

        ((ListItemView) convertView).bind(this.getItem(position));
        return convertView;
    }

    @Override
    public final void notifyDataSetChanged() {
        updateSelection();
        super.notifyDataSetChanged();
    }
}
