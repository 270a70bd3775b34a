package app.core;

/**
 * Table entry keyed by a parameter code: two sizes and the digest identifier they go with.
 */
public final class HashEntry {
    public final int height;
    public final int layers;
    public final Hash digest;

    public HashEntry(int height, int layers, Hash digest) {
        this.height = height;
        this.layers = layers;
        this.digest = digest;
    }
}
