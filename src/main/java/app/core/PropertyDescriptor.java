/*
 * Reflective view of a property that adds lateinit and const flags.
 */
package app.core;

public interface PropertyDescriptor extends ReflectFunction {
   boolean isLateinit();

   boolean isConst();
}
