package app.core;

/**
 * Base of the named entries that can be switched on or off (tracks, settings entries, parameter
 * sets): the flag is fixed at construction.
 */
public abstract class ActivatableBase {
    public final boolean active;

    public ActivatableBase(boolean active) {
        this.active = active;
    }
}
