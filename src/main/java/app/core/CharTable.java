package app.core;

/**
 * Lower-case hex digits, indexed by nibble value.
 */
public final class CharTable {
    public static final char[] chars = "0123456789abcdef".toCharArray();
}
