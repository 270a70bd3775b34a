/*
 * Callback contract for linking one listener to another listener of the same type.
 */
package app.core;

public interface ChainedListener {
    void chain(ChainedListener chainedListener);
}
