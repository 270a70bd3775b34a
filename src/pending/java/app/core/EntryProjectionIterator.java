/*
 * Wraps an iterator of Map.Entry objects and maps each entry to its key when projection is 0, or
 * to its value for any other projection.
 */
package app.core;

import java.util.Iterator;
import java.util.Map;

public final class EntryProjectionIterator extends Sequence {
    public final int projection;

    public EntryProjectionIterator(final Iterator it, int projection) {
        super(it);
        this.projection = projection;
    }

    @Override
    public final Object project(final Object o) {
        switch (projection) {
            case 0:
                return ((Map.Entry) o).getKey();
            default:
                return ((Map.Entry) o).getValue();
        }
    }
}
