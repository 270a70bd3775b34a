/*
 * Checked exception with a fixed message about an unavailable pairing recovery capsule.
 */
package app.core;

public final class PairingRecoveryException extends Exception {

    public PairingRecoveryException() {
        super("Pairing recovery capsule unavailable");
    }
}
