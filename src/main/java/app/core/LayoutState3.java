/*
 * Mutable bag of layout fields: an anchor, row and column indexes, start, end and span bounds,
 * column widths, items and a dirty flag.
 */
package app.core;

import java.util.ArrayList;

public final class LayoutState3 {
    public LayoutState2 anchor;
    public int columnIndex;
    public int[] columnWidths = null;
    public boolean dirty;
    public int end;
    public int extent;
    public final ArrayList items = new ArrayList();
    public int rowIndex;
    public int spanEnd = 0;
    public int spanStart = 0;
    public int start;
}
