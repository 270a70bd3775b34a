/*
 * Exposes one shared INSTANCE of this EmptyBase subclass, which adds no members.
 */
package app.core;

public final class NoOpHolder2 extends EmptyBase {
    public static final NoOpHolder2 INSTANCE = new NoOpHolder2();
}
