package app.core;

/**
 * An enrollment record with a missing, extra or malformed field; the enrollment reports it as a
 * bad record rather than a transient failure.
 */
public final class MissingFieldException extends Exception {
    public MissingFieldException() {
        super("Pairing enrollment record invalid");
    }
}
