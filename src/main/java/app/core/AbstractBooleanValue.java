package app.core;

/**
 * Holds the flag given at construction.
 */
public abstract class AbstractBooleanValue {
    public final boolean value;

    public AbstractBooleanValue(boolean value) {
        this.value = value;
    }
}
