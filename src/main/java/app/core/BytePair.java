/*
 * Pairs two byte arrays in final fields, keeping the array references exactly as passed.
 */
package app.core;

public final class BytePair {
    public final byte[] first;
    public final byte[] second;

    public BytePair(byte[] first, byte[] second) {
        this.first = first;
        this.second = second;
    }
}
