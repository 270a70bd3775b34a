/*
 * Immutable entry that holds a label with its column and row indices and the owning Histogram. The
 * constructor takes the column index before the row index.
 */
package app.core;

public final class ContentRow implements Keyed2 {
    public final int columnIndex;
    public final Histogram owner;
    public final String label;
    public final int rowIndex;

    public ContentRow(Histogram owner, int i, int i2, String str) {
        this.owner = owner;
        this.columnIndex = i;
        this.rowIndex = i2;
        this.label = str;
    }
}
