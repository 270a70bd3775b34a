/*
 * Encodes a byte string whose first byte holds a count of unused trailing bits. In mode 0 those
 * bits are masked out of the last byte as it is written; any other mode writes the bytes as
 * stored. Both modes report a primitive encoding, sized from the array length.
 */
package app.core;

import java.io.IOException;

public final class PaddedBitString extends Encoder {
    public final int value;

    /**
     * Mode 0: the padBits count is passed to the superclass, and encode normalizes the final byte.
     */
    public PaddedBitString(final byte[] array, final int padBits) {
        super(array, padBits);
        this.value = 0;
    }

    /**
     * The trailing byte parameter only selects this overload; the value argument picks the encode
     * path, and passing 0 also selects the masking path.
     */
    public PaddedBitString(final byte[] array, final int value, final byte b) {
        super(array);
        this.value = value;
    }

    @Override
    public final void encode(final CodedOutput codedOutput, final boolean b) throws IOException {
        switch (this.value) {
            default: {
                codedOutput.writeEncoded(this.bytes, 3, b);
                return;
            }
            case 0: {
                final byte[] bytes = this.bytes;
                final int n = bytes[0] & 0xFF;
                final int length = bytes.length;
                final int n2 = length - 1;
                final byte b2 = bytes[n2];
                // Example: a first byte of 3 gives the mask 255 << 3, so a last byte of 0xFF
                // becomes 0xF8 and its low three bits are cleared.
                final byte b3 = (byte)(b2 & 255 << n);
                // If masking changes nothing, the array is written in one call. Otherwise the tag
                // and length go first, then every byte but the last, then the masked byte, so the
                // stored array itself is never altered.
                if (b2 == b3) {
                    codedOutput.writeEncoded(bytes, 3, b);
                    return;
                }
                codedOutput.writeTag(3, b);
                codedOutput.writeLength(length);
                codedOutput.writeBytes(bytes, 0, n2);
                codedOutput.writeByte(b3);
                return;
            }
        }
    }

    @Override
    public final boolean isConstructed() {
        switch (this.value) {
            default: {
                return false;
            }
            case 0: {
                return false;
            }
        }
    }

    @Override
    public final int encodedLength(final boolean b) {
        switch (this.value) {
            default: {
                // The length is the same in both modes, because masking replaces the last byte
                // rather than removing it.
                return CodedOutput.lengthOf(this.bytes.length, b);
            }
            case 0: {
                return CodedOutput.lengthOf(this.bytes.length, b);
            }
        }
    }

    @Override
    public Decoded asCompact() {
        switch (this.value) {
            default: {
                return super.asCompact();
            }
            case 0: {
                return this;
            }
        }
    }

    @Override
    public final Decoded asFull() {
        // Both modes return this same instance.
        final int value = this.value;
        return this;
    }
}
