package app.core;

/**
 * The split's Firebase apps or their signed-in user could not be had, or the call to them was
 * cancelled or failed.
 */
public final class SplitFirebaseUnavailableException extends Exception {
    public SplitFirebaseUnavailableException() {
        super("Pairing split Firebase unavailable");
    }
}
