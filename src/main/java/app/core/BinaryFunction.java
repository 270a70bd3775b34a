/*
 * Two-argument Kotlin function type that takes and returns plain Objects.
 */
package app.core;

import kotlin.jvm.functions.Function2;

public interface BinaryFunction extends Function2<Object, Object, Object> {
   Object invoke(Object p0, Object p1);
}
