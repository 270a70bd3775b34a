/*
 * Declares the single abstract step operation that subclasses implement.
 */
package app.core;

public abstract class Stepper {
    public abstract void advance();
}
