package app.core;

/**
 * Asked whether a menu may be selected and told when its selection state changes.
 */
public interface SelectionCallback {
    boolean isSelectable(ListState menu);

    void onSelectionChanged(ListState menu, boolean selected);
}
