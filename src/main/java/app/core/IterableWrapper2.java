/*
 * Adapts one of three sources to Iterable, chosen by kind. Kind 0 iterates an Object array, and
 * kind 1 calls a Function0 for a new Iterator and wraps it in CountedIterator. Any other kind
 * delegates to a ChildIterable.
 */
package app.core;

import kotlin.jvm.internal.markers.KMappedMarker;

import kotlin.jvm.functions.Function0;

import java.util.Iterator;

import kotlin.jvm.internal.ArrayIteratorKt;

public final class IterableWrapper2 implements Iterable, KMappedMarker {
    public final int kind;
    public final Object source;

    public IterableWrapper2(Object obj, int i) {
        this.kind = i;
        this.source = obj;
    }

    @Override
    public final Iterator iterator() {
        switch (this.kind) {
            case 0:
                return ArrayIteratorKt.iterator((Object[]) this.source);
            case 1:
                return new CountedIterator((Iterator) ((Function0) this.source).invoke());
            default:
                return ((ChildIterable) this.source).iterator();
        }
    }
}
