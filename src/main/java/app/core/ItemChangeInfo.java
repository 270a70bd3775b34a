/*
 * Records a RecyclerView item change from an old to a new view holder, together with start and end
 * coordinates, and prints all six fields for debugging.
 */
package app.core;

public final class ItemChangeInfo {

    public androidx.recyclerview.widget.RecyclerView.ViewHolder oldHolder;
    public androidx.recyclerview.widget.RecyclerView.ViewHolder newHolder;
    /**
     * Start position of the change; toX and toY hold the end position.
     */
    public int fromX;
    public int fromY;
    public int toX;
    public int toY;

    @Override
    public final String toString() {
        return "ChangeInfo{"
                + "oldHolder=" + oldHolder
                + ", newHolder=" + newHolder
                + ", fromX=" + fromX
                + ", fromY=" + fromY
                + ", toX=" + toX
                + ", toY=" + toY
                + '}';
    }
}
