package app.core;

/**
 * The handle CompatHolder keeps from API 26 on.
 */
public class CompatImplApi26 extends CompatImplBase {
    public CompatImplApi26(CompatHolder owner) {
        super(owner);
    }
}
