/*
 * Computes a Keccak digest of bitLength bits with a sponge. absorbBits queues a few input bits,
 * pad mixes the queue into the state, and squeezeBits permutes the state and copies rate-sized
 * blocks of it out. These steps share state, dataQueue, bitsInQueue and squeezing. Once squeezing
 * starts, no input is accepted until reset, which doFinal calls itself.
 */
package app.core;

import java.util.Arrays;

/**
 * Keccak sponge over a 1600-bit state. The rate is 1600 - 2 * bitLength bits; input is absorbed
 * a rate-sized block at a time, and output is squeezed after the final padding bit.
 */
public class SpongeDigest {
    /**
     * The iota constants, one per round of permute, are XORed into lane 0 at the end of each
     * round.
     */
    private static final long[] ROUND_CONSTANTS = {
        0x0000000000000001L, 0x0000000000008082L, 0x800000000000808aL, 0x8000000080008000L,
        0x000000000000808bL, 0x0000000080000001L, 0x8000000080008081L, 0x8000000000008009L,
        0x000000000000008aL, 0x0000000000000088L, 0x0000000080008009L, 0x000000008000000aL,
        0x000000008000808bL, 0x800000000000008bL, 0x8000000000008089L, 0x8000000000008003L,
        0x8000000000008002L, 0x8000000000000080L, 0x000000000000800aL, 0x800000008000000aL,
        0x8000000080008081L, 0x8000000000008080L, 0x0000000080000001L, 0x8000000080008008L};
    // Rotation amounts and lane order of the rho and pi steps, lane index x + 5 * y.
    private static final int[] ROTATIONS = {1, 3, 6, 10, 15, 21, 28, 36, 45, 55, 2, 14, 27, 41, 56, 8, 25, 43, 62, 18, 39, 61, 20, 44};
    private static final int[] LANES = {10, 7, 11, 17, 18, 3, 5, 16, 8, 21, 24, 4, 15, 23, 19, 13, 12, 2, 20, 14, 22, 9, 6, 1};

    public final int bitLength;
    private final long[] state = new long[25];
    /**
     * Holds 1536 bits, which covers the rate for any bitLength of at least 32.
     */
    private final byte[] dataQueue = new byte[192];
    private final int rate;
    private int bitsInQueue;
    protected boolean squeezing;

    public SpongeDigest(int bitLength) {
        this.bitLength = bitLength;
        // Example: bitLength 256 gives a rate of 1600 - 512 = 1088 bits, which is 17 lanes, and a
        // 32-byte digest.
        this.rate = 1600 - (bitLength << 1);
    }

    public String getAlgorithmName() {
        return "Keccak-" + this.bitLength;
    }

    public int getDigestSize() {
        return this.bitLength / 8;
    }

    /**
     * Writes the digest at outOff of out and starts over; returns the digest size.
     */
    public int doFinal(int outOff, byte[] out) {
        squeezeBits(out, outOff, this.bitLength);
        // Without the reset, the next call would keep squeezing the old state instead of hashing a
        // new message.
        reset();
        return getDigestSize();
    }

    public void reset() {
        Arrays.fill(this.state, 0L);
        Arrays.fill(this.dataQueue, (byte) 0);
        this.bitsInQueue = 0;
        this.squeezing = false;
    }

    /**
     * Appends the low bits (1 to 7) of data, e.g. the SHA-3 domain bits 01.
     */
    protected void absorbBits(int data, int bits) {
        if (bits < 1 || bits > 7) {
            throw new IllegalArgumentException("'bits' must be in the range 1 to 7");
        }
        // Only whole bytes may come before the bits, so a second call after a partial one fails
        // here.
        if (this.bitsInQueue % 8 != 0 || this.squeezing) {
            throw new IllegalStateException("attempt to absorb while squeezing");
        }
        // Example: data 0b101 with bits 2 stores 0b01 in byte bitsInQueue / 8.
        this.dataQueue[this.bitsInQueue >>> 3] = (byte) (data & ((1 << bits) - 1));
        this.bitsInQueue += bits;
    }

    /**
     * Writes outputBits (a multiple of 8) of output at offset, padding the input first.
     */
    protected void squeezeBits(byte[] output, int offset, long outputBits) {
        if (!this.squeezing) {
            pad();
        }
        for (long done = 0; done < outputBits; ) {
            // An empty queue means the previous block is used up, so the state is permuted again
            // and its rate lanes are copied out little-endian.
            if (this.bitsInQueue == 0) {
                permute();
                for (int i = 0; i < this.rate >>> 6; i++) {
                    for (int b = 0; b < 8; b++) {
                        this.dataQueue[i * 8 + b] = (byte) (this.state[i] >>> (8 * b));
                    }
                }
                this.bitsInQueue = this.rate;
            }
            // Copies at most what remains in the queue, starting at byte (rate - bitsInQueue) / 8,
            // where the previous copy stopped.
            int part = (int) Math.min(this.bitsInQueue, outputBits - done);
            System.arraycopy(this.dataQueue, (this.rate - this.bitsInQueue) / 8, output, offset + (int) (done / 8), part / 8);
            this.bitsInQueue -= part;
            done += part;
        }
    }

    // The pad10*1 rule: a 1 bit after the data and a 1 bit at the end of the block.
    private void pad() {
        // Example: after 2 queued bits, the 1 goes to bit 2 of byte 0 and bitsInQueue becomes 3.
        this.dataQueue[this.bitsInQueue >>> 3] |= (byte) (1 << (this.bitsInQueue & 7));
        if (++this.bitsInQueue == this.rate) {
            absorbBlock(this.dataQueue, 0);
        } else {
            // The queued bits are XORed straight into the state, and the last lane is masked to
            // the bits actually queued; with 3 bits, full is 0 and partial is 3.
            int full = this.bitsInQueue >>> 6;
            int partial = this.bitsInQueue & 63;
            for (int i = 0; i < full; i++) {
                this.state[i] ^= littleEndianLong(this.dataQueue, i * 8);
            }
            if (partial > 0) {
                this.state[full] ^= littleEndianLong(this.dataQueue, full * 8) & ((1L << partial) - 1L);
            }
        }
        // The closing 1 bit is the top bit of the last rate lane; with a rate of 1088 that is lane
        // 16.
        this.state[(this.rate - 1) >>> 6] ^= 1L << 63;
        // The queue now counts output bits, and 0 makes the first squeeze permute.
        this.bitsInQueue = 0;
        this.squeezing = true;
    }

    private void absorbBlock(byte[] data, int offset) {
        for (int i = 0; i < this.rate >>> 6; i++) {
            this.state[i] ^= littleEndianLong(data, offset + i * 8);
        }
        permute();
    }

    private static long littleEndianLong(byte[] bytes, int offset) {
        long value = 0;
        for (int b = 7; b >= 0; b--) {
            // Builds from the highest byte down, so the byte at offset ends up least significant:
            // bytes 01 00 00 00 00 00 00 00 give 1.
            value = (value << 8) | (bytes[offset + b] & 0xffL);
        }
        return value;
    }

    // Keccak-f[1600]: theta, rho and pi, chi, iota over 24 rounds.
    private void permute() {
        long[] a = this.state;
        long[] c = new long[5];
        for (int round = 0; round < 24; round++) {
            for (int x = 0; x < 5; x++) {
                c[x] = a[x] ^ a[x + 5] ^ a[x + 10] ^ a[x + 15] ^ a[x + 20];
            }
            for (int x = 0; x < 5; x++) {
                // Each lane is XORed with the parity of the column to its left and the parity of
                // the column to its right rotated by 1.
                long d = c[(x + 4) % 5] ^ Long.rotateLeft(c[(x + 1) % 5], 1);
                for (int y = 0; y < 25; y += 5) {
                    a[y + x] ^= d;
                }
            }
            // Rho and pi move the lanes around one cycle that starts at lane 1; carried holds the
            // lane each rotated write displaces.
            long carried = a[1];
            for (int i = 0; i < 24; i++) {
                int lane = LANES[i];
                long next = a[lane];
                a[lane] = Long.rotateLeft(carried, ROTATIONS[i]);
                carried = next;
            }
            for (int y = 0; y < 25; y += 5) {
                // The row is copied first because every new lane reads two original lanes that the
                // earlier assignments would overwrite.
                long a0 = a[y], a1 = a[y + 1], a2 = a[y + 2], a3 = a[y + 3], a4 = a[y + 4];
                a[y] = a0 ^ (~a1 & a2);
                a[y + 1] = a1 ^ (~a2 & a3);
                a[y + 2] = a2 ^ (~a3 & a4);
                a[y + 3] = a3 ^ (~a4 & a0);
                a[y + 4] = a4 ^ (~a0 & a1);
            }
            a[0] ^= ROUND_CONSTANTS[round];
        }
    }
}
