package app.core;

import java.util.Arrays;

/**
 * ASN.1 BIT STRING: bytes[0] is the count of unused bits in the last byte, the data follows.
 */
public abstract class Encoder extends Decoded {
    public final byte[] bytes;

    /**
     * data with padBits unused bits (0 to 7) at its end.
     */
    public Encoder(byte[] data, int padBits) {
        if (padBits < 0 || padBits > 7 || (data.length == 0 && padBits != 0)) {
            throw new IllegalArgumentException("pad bits cannot be greater than 7 or less than 0");
        }
        this.bytes = new byte[data.length + 1];
        this.bytes[0] = (byte) padBits;
        System.arraycopy(data, 0, this.bytes, 1, data.length);
    }

    /**
     * contents already in the encoded layout, pad count first.
     */
    public Encoder(byte[] contents) {
        this.bytes = contents;
    }

    /**
     * The data without the pad count; only a string of whole bytes can be read this way.
     */
    public byte[] getRawBytes() {
        if (this.bytes[0] != 0) {
            throw new IllegalStateException("only octet aligned bit strings can be read as bytes");
        }
        return Arrays.copyOfRange(this.bytes, 1, this.bytes.length);
    }

    @Override
    public boolean asn1Equals(Decoded other) {
        return other instanceof Encoder && Arrays.equals(this.bytes, ((Encoder) other).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(this.bytes);
    }
}
