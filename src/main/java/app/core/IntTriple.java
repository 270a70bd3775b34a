/*
 * Mutable holder for three ints, with no behaviour of its own.
 */
package app.core;

public final class IntTriple {
    public int first;
    public int second;
    public int third;
}
