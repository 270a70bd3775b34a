/*
 * Mutable holder that pairs a view holder with start, end, count and index integers.
 */
package app.core;

public final class ItemRange {
    public androidx.recyclerview.widget.RecyclerView.ViewHolder delegate;
    public int start;
    public int end;
    public int count;
    public int index;
}
