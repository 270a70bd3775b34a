package app.core;

/**
 * A pairing capsule could not be read, parsed or bound; reason is the failure code (1 bad format,
 * 3 unbound source, 4 material already closed, 5 not authenticated or no proof object).
 */
public final class CapsuleException extends Exception {
    public final int reason;

    public CapsuleException(int reason) {
        super("Pairing capsule unavailable");
        this.reason = reason;
    }
}
