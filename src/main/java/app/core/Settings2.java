package app.core;

/**
 * Lattice parameter set: the table layout kind, the dimension and modulus of the tables, and the
 * three ranks of the key parts.
 */
public final class Settings2 {
    public final int kind;
    public final int dimension;
    public final int modulus;
    public final int rankOuter;
    public final int rankInner;
    public final int rankLow;

    public Settings2(int kind, int dimension, int modulus, int rankOuter, int rankInner, int rankLow) {
        this.kind = kind;
        this.dimension = dimension;
        this.modulus = modulus;
        this.rankOuter = rankOuter;
        this.rankInner = rankInner;
        this.rankLow = rankLow;
    }
}
