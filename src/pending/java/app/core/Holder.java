/*
 * Immutable wrapper around one Source reference set at construction.
 */
package app.core;

public final class Holder {
    public final Source source;

    public Holder(Source source) {
        this.source = source;
    }
}
