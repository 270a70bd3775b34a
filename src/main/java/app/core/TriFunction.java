/*
 * Kotlin three-argument function type with untyped parameters and an untyped result.
 */
package app.core;

import kotlin.jvm.functions.Function3;

public interface TriFunction extends Function3 {
    Object invoke(Object p1, Object p2, Object p3);
}
