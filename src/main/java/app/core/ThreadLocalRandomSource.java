/*
 * Backs RandomSource with the calling thread's ThreadLocalRandom, so each thread draws from its
 * own generator.
 */
package app.core;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadLocalRandomSource extends RandomSource {
    @Override
    public final int nextInt2(int from, int until) {
        // from is inclusive and until is exclusive; ThreadLocalRandom throws
        // IllegalArgumentException unless from is below until.
        return ThreadLocalRandom.current().nextInt(from, until);
    }

    @Override
    public final Random random() {
        return ThreadLocalRandom.current();
    }
}
