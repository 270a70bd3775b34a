/*
 * Exposes a PairingCapsuleBackupParts as a ResourceSource. The capsule, session token and salt are
 * copied into fields at construction and are returned without further checks. The owner id and
 * secret bytes are read under the source's monitor, and only after checkState confirms the source
 * is not closed. close() is passed on to the source, and toString hides all contents.
 */
package app.core;

import java.util.Arrays;

public final class SplitCapsuleMaterial2 implements ResourceSource {
    public final PairingCapsuleBinding type;
    public final String keyId;
    public final String publicKey;
    public final PairingCapsuleBackupParts source;

    public SplitCapsuleMaterial2(PairingCapsuleBackupParts pairingCapsuleBackupParts) {
        this.source = pairingCapsuleBackupParts;
        this.type = pairingCapsuleBackupParts.capsule;
        this.keyId = pairingCapsuleBackupParts.sessionToken;
        this.publicKey = pairingCapsuleBackupParts.salt;
    }

    @Override
    public final String getName() {
        String ownerId;
        PairingCapsuleBackupParts source = this.source;
        // Holding the source's monitor makes the closed check and the read one step, so a close on
        // that monitor cannot fall between them.
        synchronized (source) {
            Pattern2 pattern = PairingCodec.IDENTIFIER_PATTERN;
            PairingCodec.checkState(!source.closed);
            ownerId = source.ownerId;
        }
        return ownerId;
    }

    @Override
    public final int getVersion() {
        return 1;
    }

    @Override
    public final byte[] readBytes() {
        byte[] copyOf;
        PairingCapsuleBackupParts source = this.source;
        synchronized (source) {
            Pattern2 pattern = PairingCodec.IDENTIFIER_PATTERN;
            PairingCodec.checkState(!source.closed);
            byte[] secretBytes = source.secretBytes;
            // A copy is returned, so callers cannot change the source's secret array and the array
            // outlives nothing once the source is closed.
            copyOf = Arrays.copyOf(secretBytes, secretBytes.length);
        }
        return copyOf;
    }

    @Override
    public final PairingCapsuleBinding getMetadata() {
        return this.type;
    }

    @Override
    public final String getPath() {
        return this.publicKey;
    }

    @Override
    public final String getType() {
        return this.keyId;
    }

    @Override
    public final void close() {
        this.source.close();
    }

    public final String toString() {
        return "SplitCapsuleMaterial(<redacted>)";
    }
}
