package app.core;

import java.util.Arrays;

/**
 * Byte-array and comparison helpers shared by the key, pairing and list code.
 */
public final class AppUtils2 {

    private AppUtils2() {}

    /** A copy, so later changes to the caller's array do not reach the holder; null stays null. */
    public static byte[] cloneBytes(byte[] bytes) {
        return bytes == null ? null : bytes.clone();
    }

    public static byte[] copyOfRangeBytes(byte[] bytes, int from, int to) {
        return Arrays.copyOfRange(bytes, from, to);
    }

    /** Content hash; null hashes to 0. */
    public static int hashBytes(byte[] bytes) {
        return Arrays.hashCode(bytes);
    }

    /** first followed by second; a null part counts as empty. */
    public static byte[] concatBytes(byte[] first, byte[] second) {
        return concatAllBytes(new byte[][]{first, second});
    }

    public static byte[] concatAllBytes(byte[][] parts) {
        int size = 0;
        for (byte[] part : parts) {
            if (part != null) size += part.length;
        }
        byte[] out = new byte[size];
        int at = 0;
        for (byte[] part : parts) {
            if (part == null) continue;
            System.arraycopy(part, 0, out, at, part.length);
            at += part.length;
        }
        return out;
    }

    /** Orders two comparables with null first, as a sort by an optional key needs. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static int nullSafeCompare(Comparable a, Comparable b) {
        if (a == b) return 0;
        if (a == null) return -1;
        if (b == null) return 1;
        return a.compareTo(b);
    }
}
