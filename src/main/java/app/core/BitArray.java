/*
 * Growable bit buffer. Bit i lives in word i/32 at position i%32 of bits, and bitCount is the
 * logical length. appendBit and appendBits both call ensureCapacity first, so the word they write
 * always exists.
 */
package app.core;

import java.util.Arrays;

public final class BitArray
implements Cloneable {
    /**
     * Shared zero-length array for new instances; having no words, it is never written, and the
     * first growth replaces it.
     */
    public static final int[] EMPTY = new int[0];
    public int bitCount;
    public int[] bits;

    public final void appendBit(boolean bit) {
        // Growth must happen before the write, because bitCount/32 may index past the current
        // array.
        this.ensureCapacity(this.bitCount + 1);
        if (bit) {
            int n = this.bitCount / 32;
            int[] nArray = this.bits;
            nArray[n] = nArray[n] | 1 << (this.bitCount & 0x1F);
        }
        ++this.bitCount;
    }

    /**
     * Writes the low numBits of value most significant first, e.g. value 0b101 with numBits 3
     * appends 1, 0, 1; numBits 0 appends nothing.
     */
    public final void appendBits(int value, int numBits) {
        if (numBits < 0 || numBits > 32) {
            throw new IllegalArgumentException("Num bits must be between 0 and 32");
        }
        this.ensureCapacity(this.bitCount + numBits);
        // Despite its name this is the running write position, which becomes the new bitCount
        // after the loop.
        int numBitsLeft = this.bitCount;
        for (int numBitsLeftToAppend = numBits - 1; numBitsLeftToAppend >= 0; --numBitsLeftToAppend) {
            if ((value & 1 << numBitsLeftToAppend) != 0) {
                int n = numBitsLeft / 32;
                int[] nArray = this.bits;
                nArray[n] = nArray[n] | 1 << (numBitsLeft & 0x1F);
            }
            ++numBitsLeft;
        }
        this.bitCount = numBitsLeft;
    }

    public final void ensureCapacity(int size) {
        if (size > this.bits.length * 32) {
            // Over-allocates by a third and rounds up to whole words: size 33 gives
            // ceil(33/0.75)=44, then (44+31)/32 = 2 words.
            int[] newBits = new int[((int)Math.ceil(size / 0.75f) + 31) / 32];
            // Copies all old words; new trailing words start at zero, which appendBits relies on
            // since it only sets bits.
            System.arraycopy(this.bits, 0, newBits, 0, this.bits.length);
            this.bits = newBits;
        }
    }

    public final boolean getBit(int bit) {
        return (this.bits[bit / 32] & 1 << (bit & 0x1F)) != 0;
    }

    public final int byteSize() {
        // Rounds partial bytes up, so 9 bits count as 2 bytes.
        return (this.bitCount + 7) / 8;
    }

    @Override
    public final Object clone() {
        // Uses the field-less constructor and copies the word array, so the clone's appends do not
        // affect this instance.
        int[] cloneBits = (int[])this.bits.clone();
        BitArray copy = new BitArray(0);
        copy.bits = cloneBits;
        copy.bitCount = this.bitCount;
        return copy;
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof BitArray)) {
            return false;
        }
        BitArray other = (BitArray)o;
        // Arrays.equals also compares array lengths, so equal bit contents with different
        // capacities are not equal.
        return this.bitCount == other.bitCount && Arrays.equals(this.bits, other.bits);
    }

    @Override
    public final int hashCode() {
        return 31 * this.bitCount + Arrays.hashCode(this.bits);
    }

    @Override
    public final String toString() {
        // Sized for one character per bit plus one separator per 8 bits.
        StringBuilder result = new StringBuilder(this.bitCount / 8 + this.bitCount + 1);
        for (int i = 0; i < this.bitCount; ++i) {
            // Puts a space before every group of 8 bits, so output starts with a space when
            // bitCount is nonzero.
            if ((i & 7) == 0) {
                result.append(' ');
            }
            result.append(this.getBit(i) ? (char)'X' : (char)'.');
        }
        return result.toString();
    }

    // Leaves the fields unset; callers fill them in.
    public BitArray(int unused) {
    }

    public BitArray() {
        this.bitCount = 0;
        this.bits = EMPTY;
    }
}
