/*
 * Wraps ChildIterable.iterator() as a one-argument function value, so callers can pass the shared
 * ITERATOR instance wherever a ValueFunction is expected.
 */
package app.core;

import kotlin.jvm.internal.AdaptedFunctionReference;

public final class IteratorAccessor extends AdaptedFunctionReference implements ValueFunction {
    public static final IteratorAccessor ITERATOR = new IteratorAccessor(1, ChildIterable.class, "iterator", "iterator()Ljava/util/Iterator;");

    public IteratorAccessor(int i, Class cls, String str, String str2) {
        super(i, cls, str, str2, 0);
    }

    @Override
    public final Object invoke(Object obj) {
        return ((ChildIterable) obj).iterator();
    }
}
