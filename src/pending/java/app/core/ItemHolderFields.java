/*
 * Mutable holder grouping an item's view, title, actions, metadata and state, all null until
 * assigned.
 */
package app.core;

import android.view.View;

public final class ItemHolderFields {
    public ItemActions itemActions;
    public ItemMeta itemMeta;
    public ItemState itemState;
    public String title;
    public View view;

    public ItemHolderFields() {
    }
}
