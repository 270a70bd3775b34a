/*
 * Holds a labelled byte payload together with its binding, version, cipher name and source,
 * exposed through ResourceSource. The constructor copies the array and readBytes hands out copies,
 * so callers never share the stored buffer. close passes the buffer to ArrayIndexFinder.wipe and
 * marks the object closed. After that, getName and readBytes throw CapsuleException(4), while the
 * other getters keep answering. The methods that touch closed are synchronized, so a close cannot
 * interleave with a read.
 */
package app.core;

import java.util.Arrays;

public final class SplitCapsuleMaterial implements ResourceSource {
    public boolean closed;
    public final String label;
    public final PairingCapsuleBinding key;
    public final byte[] bytes;
    public final String source;
    public final String cipher;
    public final int version;

    public SplitCapsuleMaterial(PairingCapsuleBinding key, int version, String cipher, String source, byte[] bytes, String label) {
        this.label = label;
        this.key = key;
        this.version = version;
        this.cipher = cipher;
        this.source = source;
        // Copying means later writes to the caller's array do not change the stored bytes.
        this.bytes = Arrays.copyOf(bytes, bytes.length);
    }

    @Override
    public final synchronized String getName() {
        if (this.closed) {
            // sneakyThrow lets getName raise the same CapsuleException that readBytes declares,
            // without a throws clause.
            throw sneakyThrow(new CapsuleException(4));
        }
        return label;
    }

    @Override
    public final int getVersion() {
        return version;
    }

    @Override
    public final synchronized byte[] readBytes() throws CapsuleException {
        if (this.closed) {
            throw new CapsuleException(4);
        }
        byte[] bytes = this.bytes;
        // Each call returns a fresh copy, so a caller's changes cannot reach the buffer that close
        // wipes.
        return Arrays.copyOf(bytes, bytes.length);
    }

    @Override
    public final PairingCapsuleBinding getMetadata() {
        return key;
    }

    @Override
    public final String getPath() {
        return source;
    }

    @Override
    public final String getType() {
        return cipher;
    }

    @Override
    public final synchronized void close() {
        ArrayIndexFinder.wipe(this.bytes);
        this.closed = true;
    }

    @Override
    public final String toString() {
        // Contents are kept out of logs and debug output.
        return "SplitCapsuleMaterial(<redacted>)";
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
