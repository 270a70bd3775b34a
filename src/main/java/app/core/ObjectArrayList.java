/*
 * Indexed view over a caller-supplied Object array, kept without copying; EMPTY wraps a
 * zero-length array.
 */
package app.core;

public final class ObjectArrayList extends ItemTracker {
    public static final ObjectArrayList EMPTY = new ObjectArrayList(new Object[0]);
    public final Object[] elements;

    public ObjectArrayList(Object[] elements) {
        super(elements.length, 0);
        this.elements = elements;
    }

    @Override
    public final Object get(int i) {
        return this.elements[i];
    }
}
