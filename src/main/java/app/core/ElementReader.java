/*
 * Each readObject call reads a tag byte, then a length, then exactly that many content bytes, and
 * picks the value type from the tag. Constructed types (0x30, 0x31) parse their contents by
 * recursing through a fresh reader over a byte array. Only one-byte tags are understood, and any
 * unlisted tag ends the read with an IOException.
 */
package app.core;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads definite-length DER values from a stream, one per readObject; null at the end of the
 * stream. Sequences and sets are read with their elements.
 */
public final class ElementReader {
    public final InputStream in;

    public ElementReader(InputStream in) {
        this.in = in;
    }

    public Decoded readObject() throws IOException {
        // End of stream counts as a clean end only here, before a tag; running out at any later
        // point throws EOFException.
        int tag = this.in.read();
        if (tag < 0) {
            return null;
        }
        byte[] contents = new byte[readLength()];
        // InputStream.read may return fewer bytes than asked for, so the loop keeps reading until
        // the buffer is full.
        for (int read = 0; read < contents.length; ) {
            int count = this.in.read(contents, read, contents.length - read);
            if (count < 0) {
                throw new EOFException("DER length more than content available");
            }
            read += count;
        }
        switch (tag) {
            case 0x02:
                return new IntegerValue(contents);
            case 0x03:
                return new PaddedBitString(contents, 1, (byte) 0);
            case 0x04:
                return new RawBytesBody(contents);
            case 0x06:
                return Hash.fromContents(contents);
            case 0x12:
                return new ByteValue(contents);
            case 0x13:
                return new BytesValue(contents);
            case 0x14:
                return new ByteStringValue(contents);
            case 0x15:
                return new OctetString(contents);
            case 0x19:
                return new OctetStringObject(contents);
            case 0x1a:
                return new OctetStringValue2(contents);
            case 0x1b:
                return new BytesPrimitive(contents);
            case 0x1c:
                return new OctetStringValue(contents);
            case 0x30: {
                PackedArray sequence = new PackedArray(readAll(contents), 1);
                sequence.cachedSize = -1;
                return sequence;
            }
            case 0x31:
                return new SpanList(readAll(contents));
            default:
                throw new IOException("unknown tag " + tag + " encountered");
        }
    }

    private static Base readAll(byte[] contents) throws IOException {
        ElementReader reader = new ElementReader(new ByteArrayInputStream(contents));
        Base vector = new Base();
        // Elements are read until the nested stream is used up, so the contents must hold whole
        // elements only.
        for (Decoded element = reader.readObject(); element != null; element = reader.readObject()) {
            vector.add(element);
        }
        return vector;
    }

    private int readLength() throws IOException {
        int first = this.in.read();
        if (first < 0) {
            throw new EOFException("EOF found when length expected");
        }
        if (first < 0x80) {
            return first;
        }
        // In the long form, the low seven bits count the big-endian length bytes that follow, so
        // 0x82 0x01 0x2C gives 300. A count of zero is the indefinite form, and more than four
        // bytes would not fit an int.
        int count = first & 0x7f;
        if (count == 0 || count > 4) {
            throw new IOException("DER length of " + count + " bytes not supported");
        }
        int length = 0;
        for (int i = 0; i < count; i++) {
            int next = this.in.read();
            if (next < 0) {
                throw new EOFException("EOF found reading length");
            }
            length = (length << 8) | next;
        }
        // Four length bytes with the top bit set, such as 0x84 0x80 0 0 0, shift into a negative
        // int.
        if (length < 0) {
            throw new IOException("corrupted stream - negative length found");
        }
        return length;
    }
}
