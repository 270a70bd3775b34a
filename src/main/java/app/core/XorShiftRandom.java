package app.core;

import java.io.Serializable;

public final class XorShiftRandom extends RandomBase implements Serializable {

    public int state0;

    public int state1;

    public int state2;

    public int state3;

    public int previous;

    public int counter;

    @Override
    public final int nextBits(final int bits) {
        final int z = (-bits >> 31); // all ones unless bits is 0

        // Java masks shift distances to five bits, so bits 0 would shift by 0 and return all 32
        // bits. z forces the result to 0 in that case.
        return z & this.nextBits32() >>> (32 - bits);
    }

    /**
     * Xorshift step over five words, plus a counter advanced by 362437 on each call.
     */
    @Override
    public final int nextBits32() {
        final int x = this.state0;
        final int t = x ^ (x >>> 2);

        this.state0 = this.state1;
        this.state1 = this.state2;
        this.state2 = this.state3;

        final int v = this.previous;
        this.state3 = v;

        this.previous = t ^ (t << 1) ^ v ^ (v << 4);

        return this.previous + (this.counter += 362437);

    }

}
