/*
 * Holds the raw bytes of an octet string value, encoded as a primitive under tag 28. Equality
 * compares contents, and toString gives a hex dump of tag, length and content, with the length in
 * short or long form.
 */
package app.core;

import java.io.IOException;
import java.util.Arrays;

public final class OctetStringValue extends Decoded {
    /**
     * Uppercase digit lookup indexed by a 4-bit value from 0 to 15.
     */
    public static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8',
            '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    public final byte[] bytes;

    public OctetStringValue(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * Writes the low 8 bits as two hex digits, high half first; because both halves are masked, a
     * byte of -1 gives FF.
     */
    public static void appendHexByte(StringBuffer buffer, int value) {
        char[] digits = HEX_DIGITS;
        buffer.append(digits[(value >>> 4 & 0xF)]);
        buffer.append(digits[(value & 0xF)]);
    }

    @Override
    public final boolean isConstructed() {
        return false;
    }

    @Override
    public final int encodedLength(boolean withTag) {
        return CodedOutput.lengthOf(this.bytes.length, withTag);
    }

    @Override
    public final int hashCode() {
        return AppUtils2.hashBytes(this.bytes);
    }

    @Override
    public final boolean asn1Equals(Decoded other) {
        if (!(other instanceof OctetStringValue)) {
            return false;
        }
        byte[] otherBytes = ((OctetStringValue) other).bytes;
        return Arrays.equals(this.bytes, otherBytes);
    }

    @Override
    public final String toString() {
        byte[] bytes = this.bytes;
        int length = bytes.length;
        // The capacity covers two hex digits per length byte and per content byte, plus three
        // characters for the "#1C" prefix, which is 28 in hex.
        StringBuffer buffer = new StringBuffer((CodedOutput.lengthOfLength(length) + length) * 2 + 3);
        buffer.append("#1C");
        // Lengths below 128 take a single byte, so a length of 5 prints as 05.
        if (length >= 128) {
            // Long-form length: leading 0x80|count byte followed by the big-endian length bytes.
            byte[] lengthBytes = new byte[5];
            int remaining = length;
            int pos = 5;
            // Fills lengthBytes from the end, low byte first: for 300 (0x12C) it stores 2C at 4
            // and 01 at 3, then 0x82 at 2 because two length bytes follow, and it prints 82012C.
            while (true) {
                int prev = pos - 1;
                lengthBytes[prev] = ((byte) remaining);
                remaining >>>= 8;
                if (remaining == 0) {
                    pos -= 2;
                    lengthBytes[pos] = ((byte) (0x80 | 5 - prev));
                    while (true) {
                        int nextPos = pos + 1;
                        appendHexByte(buffer, lengthBytes[pos]);
                        if (nextPos >= 5) {
                            break;
                        }
                        pos = nextPos;
                    }
                    break;
                }
                pos = prev;
            }
        } else {
            appendHexByte(buffer, length);
        }
        // Content bytes follow the length, two hex digits each.
        for (int j = 0; j < length; j += 1) {
            appendHexByte(buffer, bytes[j]);
        }
        return buffer.toString();
    }

    @Override
    public final void encode(CodedOutput output, boolean withTag) throws IOException {
        // Hands the bytes to the output under tag 28, passing withTag along.
        output.writeEncoded(this.bytes, 28, withTag);
    }
}
