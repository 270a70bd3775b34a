package app.core;

import kotlin.jvm.functions.Function5;

/**
 * Callback taking five untyped arguments and returning an untyped result.
 */
public interface QuintFunction extends Function5 {
    Object invoke(Object p1, Object p2, Object p3, Object p4, Object p5);
}
