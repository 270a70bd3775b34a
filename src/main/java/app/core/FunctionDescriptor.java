/*
 * Adds modifier queries such as inline, infix and suspend to ReflectFunction.
 */
package app.core;

public interface FunctionDescriptor extends ReflectFunction, kotlin.Function<Object> {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    @Override
    boolean isSuspend();
}
