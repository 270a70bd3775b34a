/*
 * Declares a one-method contract for objects that perform some work and return a result.
 */
package app.core;

public interface Executable {
    Object execute();
}
