package app.core;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes ASN.1 values with definite lengths: an identifier byte, the length (short form below 128,
 * else 0x80 plus the count of big-endian length bytes), then the contents.
 */
public class CodedOutput {
    public final OutputStream out;

    public CodedOutput(OutputStream out) {
        this.out = out;
    }

    public final void writeByte(int value) throws IOException {
        this.out.write(value);
    }

    public final void writeBytes(byte[] bytes, int offset, int length) throws IOException {
        this.out.write(bytes, offset, length);
    }

    public final void writeTag(int tag, boolean withTag) throws IOException {
        if (withTag) {
            this.out.write(tag);
        }
    }

    public final void writeLength(int length) throws IOException {
        if (length < 128) {
            this.out.write(length);
            return;
        }
        int count = lengthOfLength(length) - 1;
        this.out.write(0x80 | count);
        for (int shift = (count - 1) * 8; shift >= 0; shift -= 8) {
            this.out.write(length >> shift);
        }
    }

    /**
     * A primitive value: the tag when withTag is set, the length, then contents.
     */
    public final void writeEncoded(byte[] contents, int tag, boolean withTag) throws IOException {
        writeTag(tag, withTag);
        writeLength(contents.length);
        this.out.write(contents);
    }

    /**
     * A constructed value: the tag, the summed length of the elements, then each element.
     */
    public final void writeElements(boolean withTag, int tag, Element[] elements) throws IOException {
        writeTag(tag, withTag);
        int length = 0;
        for (Element element : elements) {
            length += element.toASN1Primitive().encodedLength(true);
        }
        writeLength(length);
        for (Element element : elements) {
            write(element);
        }
    }

    public final void writeLeaves(Lookup[] leaves) throws IOException {
        for (Lookup leaf : leaves) {
            leaf.encode(this, true);
        }
    }

    public final void write(Element element) throws IOException {
        element.toASN1Primitive().encode(this, true);
    }

    /**
     * Bytes the length field takes: 1 below 128, else 1 plus the length's byte count.
     */
    public static int lengthOfLength(int length) {
        int count = 1;
        if (length > 127) {
            for (int rest = length; rest != 0; rest >>>= 8) {
                count++;
            }
        }
        return count;
    }

    /**
     * The whole size of a value with contentsLength bytes of contents.
     */
    public static int lengthOf(int contentsLength, boolean withTag) {
        return (withTag ? 1 : 0) + lengthOfLength(contentsLength) + contentsLength;
    }
}
