/*
 * Wraps a Glide Key and adds an int salt to its disk-cache digest, so one inner key under
 * different salts yields distinct cache entries; equals and hashCode cover both fields to match.
 */
package app.core;

import com.bumptech.glide.util.Util;
import com.bumptech.glide.load.Key;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public final class IntPrefixedDigest implements Key {
    public final int salt;
    public final Key inner;

    public IntPrefixedDigest(int salt, Key inner) {
        this.salt = salt;
        this.inner = inner;
    }

    @Override // com.bumptech.glide.load.Key
    public final void updateDiskCacheKey(MessageDigest md) {
        this.inner.updateDiskCacheKey(md);
        int prefix = this.salt;
        // Appended after the inner key, as four big-endian bytes (ByteBuffer's default order).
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
        return Util.hashCode(this.salt, this.inner.hashCode());
    }
}
