/*
 * Declares the reflective contract of a callable: calling it with positional or name-mapped
 * arguments, and querying its parameters, return type, type parameters, visibility and modifiers.
 */
package app.core;

import java.util.List;
import java.util.Map;

public interface ReflectFunction extends Annotated {
    Object call(Object... args);

    Object callBy(Map args);

    List getParameters();

    ExtendedContract getReturnType();

    List getTypeParameters();

    Visibility getVisibility();

    boolean isAbstract();

    boolean isFinal();

    boolean isOpen();

    boolean isSuspend();
}
