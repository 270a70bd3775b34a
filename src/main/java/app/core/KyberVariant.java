/*
 * Named Kyber parameter sets, each pairing a lowercase name with a rank: 2, 3 and 4 for the 512,
 * 768 and 1024 variants, built once in the static block.
 */
package app.core;

public final class KyberVariant {

    public static final KyberVariant KYBER512;
    public static final KyberVariant KYBER768;
    public static final KyberVariant KYBER1024;

    static {
        KyberVariant variant = new KyberVariant("kyber512", 2);
        KYBER512 = variant;
        variant = new KyberVariant("kyber768", 3);
        KYBER768 = variant;
        variant = new KyberVariant("kyber1024", 4);
        KYBER1024 = variant;
    }

    public final int rank;
    public final String name;

    /**
     * The constructor is public, so name and rank pairs other than the three constants can be
     * built.
     */
    public KyberVariant(String name, int rank) {
        this.name = name;
        this.rank = rank;
    }
}
