/*
 * A single shared instance of an otherwise empty EmptyBase2 subclass.
 */
package app.core;

public final class NoOpHolder
extends EmptyBase2 {
    public static final NoOpHolder INSTANCE = new NoOpHolder();
}
