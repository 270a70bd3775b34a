/*
 * Marker type combining SubContract with a Kotlin no-argument function that returns Object.
 */
package app.core;

import kotlin.jvm.functions.Function0;

public interface DualListener extends SubContract, Function0<Object> {
}
