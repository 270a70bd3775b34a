/*
 * Adapts a java.util.Random supplied by subclasses to RandomBase's bit-drawing methods.
 */
package app.core;

import java.util.Random;

public abstract class RandomSource extends RandomBase {

    public abstract Random random();

    @Override
    public final int nextBits(int bitCount) {
        // Keeps the top bitCount bits; the mask is all ones for positive counts and zero when
        // bitCount is 0, so 0 bits yields 0.
        return random().nextInt() >>> (32 - bitCount) & (-bitCount >> 31);
    }

    @Override
    public final int nextBits32() {
        return random().nextInt();
    }

    public final int nextIntBounded(int bound) {
        return random().nextInt(bound);
    }
}
