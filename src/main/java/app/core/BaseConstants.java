/*
 * Defines DEFAULT_FLAGS, a shared flag value set to zero when the class loads.
 */
package app.core;

public abstract class BaseConstants extends StubResources {
    public static final int DEFAULT_FLAGS;

    static {
        DEFAULT_FLAGS = 0;
    }
}
