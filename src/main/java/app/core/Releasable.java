/*
 * Base type whose subclasses supply their own release behavior; it holds no state.
 */
package app.core;

public abstract class Releasable {

    public abstract void release();
}
