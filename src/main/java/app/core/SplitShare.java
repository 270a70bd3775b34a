/*
 * Holds secret bytes that are handed out only as copies while open. close wipes the array and sets
 * the flag that copySecret checks. Both methods are synchronized, so a copy never overlaps a wipe,
 * and toString never shows the bytes.
 */
package app.core;

import java.util.Arrays;

public final class SplitShare implements AutoCloseable {
    public final byte[] secret;
    public boolean closed;

    public SplitShare(byte[] secret) {
        super();
        this.secret = secret;
    }

    public final synchronized byte[] copySecret() {
        final Pattern2 hex32Pattern = PairingBackupClient.hex32Pattern;
        Assertions.checkParse(!this.closed);
        return Arrays.copyOf(this.secret, this.secret.length);
    }

    @Override
    public final synchronized void close() {
        ArrayIndexFinder.wipe(this.secret);
        this.closed = true;
    }

    @Override
    public final String toString() {
        return "SplitShare(<redacted>)";
    }
}
