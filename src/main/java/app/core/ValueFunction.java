/*
 * Narrows Kotlin's Function1 to a one-argument invoke that takes and returns Object.
 */
package app.core;

import kotlin.jvm.functions.Function1;

public interface ValueFunction extends Function1 {

    Object invoke(Object t);
}
