/*
 * Builds a channel message whose lineHash is the five given arrays joined in argument order,
 * offset first and types last. n tracks where the next copy starts.
 */
package app.core;

public final class ConcatenatedBytes
extends SecureChannelMessage {
    public final byte[] lineHash;

    public ConcatenatedBytes(KeyAlgorithm algorithm, byte[] offset, byte[] algorithmName, byte[] chunks, byte[] bytes, byte[] types) {
        super(true, algorithm);
        // Sized to the exact total, so the copies below fill it with no gap or slack.
        this.lineHash = new byte[offset.length + algorithmName.length + chunks.length + bytes.length + types.length];
        System.arraycopy(offset, 0, this.lineHash, 0, offset.length);
        int n = offset.length;
        ConcatenatedBytes concatenatedBytes = this;
        System.arraycopy(algorithmName, 0, concatenatedBytes.lineHash, n, algorithmName.length);
        n += algorithmName.length;
        System.arraycopy(chunks, 0, concatenatedBytes.lineHash, n, chunks.length);
        n += chunks.length;
        System.arraycopy(bytes, 0, concatenatedBytes.lineHash, n, bytes.length);
        n += bytes.length;
        System.arraycopy(types, 0, concatenatedBytes.lineHash, n, types.length);
    }
}
