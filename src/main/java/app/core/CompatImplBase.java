package app.core;

/**
 * The handle CompatHolder keeps below API 26: it only knows its owner.
 */
public class CompatImplBase {
    public final CompatHolder owner;

    public CompatImplBase(CompatHolder owner) {
        this.owner = owner;
    }
}
