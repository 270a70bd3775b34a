package app.core;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public final class IntPrefixedDigest implements CacheKey {
    public final int salt;
    public final CacheKey inner;

    public IntPrefixedDigest(int salt, CacheKey inner) {
        this.salt = salt;
        this.inner = inner;
    }

    /**
     * The inner key bytes go first, then salt as 4 big-endian bytes; salt 1 adds 00 00 00 01.
     * equals and hashCode both combine salt and inner, matching the digest.
     */
    @Override // app.core.CacheKey
    public final void update(MessageDigest md) {
        this.inner.update(md);
        int prefix = this.salt;
        md.update(ByteBuffer.allocate(4).putInt(prefix).array());
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof IntPrefixedDigest)) {
            return false;
        }
        IntPrefixedDigest typed = (IntPrefixedDigest) other;
        return this.salt == typed.salt && this.inner.equals(typed.inner);
    }

    @Override
    public final int hashCode() {
        return HashUtils.hashPair(this.salt, this.inner);
    }
}
