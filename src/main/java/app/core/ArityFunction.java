/*
 * Kotlin function base whose implementers report how many arguments they take.
 */
package app.core;

import kotlin.jvm.internal.FunctionBase;

public interface ArityFunction extends FunctionBase<Object> {

    int getArity();

}
