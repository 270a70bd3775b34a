/*
 * Callback whose subclasses each handle one linked entry through dispatch.
 */
package app.core;

public abstract class Callback2 {
    public abstract void dispatch(LinkedEntry entry);
}
