/*
 * Holds one SharedState created when the class loads, shared by every caller through instance.
 */
package app.core;

public abstract class SharedInstances {
    public static final SharedState instance = new SharedState();
}
