/*
 * Static holder whose initializer sets DEFAULT_VALUE to zero and creates BigInteger values it does
 * not keep.
 */
package app.core;

import java.math.BigInteger;

public abstract class MathConstants {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        BigInteger.valueOf(0L);
        BigInteger.valueOf(1L);
        BigInteger.valueOf(2L);
        BigInteger.valueOf(4L);
    }
}
