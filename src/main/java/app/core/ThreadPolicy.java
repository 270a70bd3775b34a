/*
 * Defines eighteen fixed ThreadPolicy constants, all built when the class initialises; six pass
 * true (OPTION_10 to 12 and 16 to 18) and twelve pass false. An instance holds no fields, so the
 * constants differ only by identity. The constructor's only effect is building digest objects from
 * Bouncy Castle or this package and then dropping them.
 */
package app.core;

import org.bouncycastle.crypto.CryptoServicesRegistrar;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SHA512Digest;

public final class ThreadPolicy {
    public static final ThreadPolicy OPTION_1;
    public static final ThreadPolicy OPTION_2;
    public static final ThreadPolicy OPTION_3;
    public static final ThreadPolicy OPTION_4;
    public static final ThreadPolicy OPTION_5;
    public static final ThreadPolicy OPTION_6;
    public static final ThreadPolicy OPTION_7;
    public static final ThreadPolicy OPTION_8;
    public static final ThreadPolicy OPTION_9;
    public static final ThreadPolicy OPTION_10;
    public static final ThreadPolicy OPTION_11;
    public static final ThreadPolicy OPTION_12;
    public static final ThreadPolicy OPTION_13;
    public static final ThreadPolicy OPTION_14;
    public static final ThreadPolicy OPTION_15;
    public static final ThreadPolicy OPTION_16;
    public static final ThreadPolicy OPTION_17;
    public static final ThreadPolicy OPTION_18;

    /**
     * With true it constructs SHA-256 and SHA-512 digests and queries the registrar's services
     * constraints; with false it constructs an ExtendableDigest and two Sha3Digest objects. None
     * of the results is kept.
     */
    public ThreadPolicy(boolean isLatest) {
        if (isLatest) {
            new SHA256Digest();
            new SHA512Digest();
            CryptoServicesRegistrar.getServicesConstraints().getClass();
        } else {
            new ExtendableDigest(128, 0);
            new Sha3Digest(256);
            new Sha3Digest(512);
        }
    }

    static {
        // Each constant runs the constructor's digest work during class initialisation, so an
        // exception in it makes ThreadPolicy fail to load.
        OPTION_1 = new ThreadPolicy(false);
        OPTION_2 = new ThreadPolicy(false);
        OPTION_3 = new ThreadPolicy(false);
        OPTION_4 = new ThreadPolicy(false);
        OPTION_5 = new ThreadPolicy(false);
        OPTION_6 = new ThreadPolicy(false);
        OPTION_7 = new ThreadPolicy(false);
        OPTION_8 = new ThreadPolicy(false);
        OPTION_9 = new ThreadPolicy(false);
        OPTION_10 = new ThreadPolicy(true);
        OPTION_11 = new ThreadPolicy(true);
        OPTION_12 = new ThreadPolicy(true);
        OPTION_13 = new ThreadPolicy(false);
        OPTION_14 = new ThreadPolicy(false);
        OPTION_15 = new ThreadPolicy(false);
        OPTION_16 = new ThreadPolicy(true);
        OPTION_17 = new ThreadPolicy(true);
        OPTION_18 = new ThreadPolicy(true);
    }
}
