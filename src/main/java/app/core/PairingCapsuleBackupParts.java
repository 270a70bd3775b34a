/*
 * Groups a capsule binding with a secret byte array and three strings. Closing hands the bytes to
 * a wipe helper, and toString shows none of the contents.
 */
package app.core;

public final class PairingCapsuleBackupParts implements AutoCloseable {
    public final PairingCapsuleBinding capsule;
    public final byte[] secretBytes;
    public final String ownerId;
    public final String sessionToken;
    public final String salt;
    public boolean closed;

    public PairingCapsuleBackupParts(PairingCapsuleBinding capsule, byte[] secretBytes, String ownerId, String sessionToken, String salt) {
        this.capsule = capsule;
        this.secretBytes = secretBytes;
        this.ownerId = ownerId;
        this.sessionToken = sessionToken;
        this.salt = salt;
    }

    @Override // java.lang.AutoCloseable
    public final synchronized void close() {
        ArrayIndexFinder.wipe(this.secretBytes);
        this.closed = true;
    }

    /**
     * Returns a fixed string, so logging this object prints none of its fields.
     */
    public final String toString() {
        return "PairingCapsuleBackupParts(<redacted>)";
    }
}
