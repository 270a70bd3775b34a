/*
 * Wraps a byte array with an int tag so it can be used as a hash key compared by content. Two keys
 * are equal only when both the tag and every byte match, and the hash XORs a hash of the bytes
 * with the tag.
 */
package app.core;

import java.util.Arrays;

public final class ByteArrayKey {
    public final int tag;
    public final byte[] bytes;

    public ByteArrayKey(byte[] bArr, int i) {
        this.bytes = AppUtils2.cloneBytes(bArr);
        this.tag = i;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof ByteArrayKey)) {
            return false;
        }
        ByteArrayKey byteArrayKey = (ByteArrayKey) obj;
        return byteArrayKey.tag == this.tag && Arrays.equals(this.bytes, byteArrayKey.bytes);
    }

    @Override
    public final int hashCode() {
        return AppUtils2.hashBytes(this.bytes) ^ this.tag;
    }
}
