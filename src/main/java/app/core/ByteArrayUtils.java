package app.core;

/**
 * Byte array helpers of the key and encoding classes. A null array stays null (hash 0) rather than
 * failing.
 */
public final class ByteArrayUtils {
    public static byte[] cloneBytes(byte[] data) {
        return data == null ? null : data.clone();
    }

    /**
     * Bytes from..to-1; past the end of data the copy is zero-filled. to before from throws.
     */
    public static byte[] copyOfRangeBytes(byte[] data, int from, int to) {
        int length = to - from;
        if (length < 0) {
            throw new IllegalArgumentException(from + " > " + to);
        }
        byte[] copy = new byte[length];
        System.arraycopy(data, from, copy, 0, Math.min(data.length - from, length));
        return copy;
    }

    /**
     * a then b; when one is null the other is copied.
     */
    public static byte[] concatBytes(byte[] a, byte[] b) {
        if (a == null) {
            return cloneBytes(b);
        }
        if (b == null) {
            return cloneBytes(a);
        }
        byte[] both = new byte[a.length + b.length];
        System.arraycopy(a, 0, both, 0, a.length);
        System.arraycopy(b, 0, both, a.length, b.length);
        return both;
    }

    /**
     * A hash of the contents, from the last byte to the first.
     */
    public static int hashBytes(byte[] data) {
        if (data == null) {
            return 0;
        }
        int i = data.length;
        int hash = i + 1;
        while (--i >= 0) {
            hash = hash * 257 ^ data[i];
        }
        return hash;
    }
}
