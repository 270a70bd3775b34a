/*
 * Wraps an Iterable together with an int mode; iterator() hands out the source's own iterator and
 * identity() returns its argument as is, whatever the mode.
 */
package app.core;

import java.util.Iterator;

public final class IterableWrapper
{
    public final Iterable source;
    public final int mode;

    public IterableWrapper(final Iterable source, final int mode) {
        this.mode = mode;
        this.source = source;
    }

    public final Object identity(final Object o) {
        final int mode = this.mode;
        return o;
    }

    public final Iterator iterator() {
        final int mode = this.mode;
        return this.source.iterator();
    }
}
