/*
 * Checked exception carrying an AuthError and an optional detail string; the message is "Device
 * pairing: " plus the error.
 */
package app.core;

public final class PairingException extends Exception {
    public final AuthError device;
    public final String detail;

    public PairingException(AuthError error) {
        this(error, null, 2);
    }

    public PairingException(AuthError error, String httpStatus, int i) {
        // Bit value 2 in i discards httpStatus; the one-argument constructor passes 2, so its
        // detail is always null.
        this(error, (i & 2) != 0 ? null : httpStatus, (Throwable) null);
    }

    public PairingException(AuthError device, String httpStatus, Throwable cause) {
        super("Device pairing: " + device, cause);
        this.device = device;
        this.detail = httpStatus;
    }
}
