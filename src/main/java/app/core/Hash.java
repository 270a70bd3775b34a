package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;

/**
 * Object identifier, kept as its dotted text, e.g. "1.3.14.3.2.26". Equal texts are equal
 * identifiers, so it can key a map. It encodes as tag 6 with each arc in base 128.
 */
public final class Hash extends Decoded {
    public final String id;

    public Hash(String id) {
        this.id = id;
    }

    /**
     * The branch of parent numbered by branch, e.g. parent "1.2" and "3" give "1.2.3".
     */
    public Hash(Hash parent, String branch) {
        this(parent.id + "." + branch);
    }

    /**
     * The identifier the contents of an encoding stand for, the inverse of contents().
     */
    public static Hash fromContents(byte[] contents) {
        StringBuilder id = new StringBuilder();
        BigInteger arc = BigInteger.ZERO;
        boolean first = true;
        for (byte b : contents) {
            arc = arc.shiftLeft(7).or(BigInteger.valueOf(b & 0x7f));
            if ((b & 0x80) == 0) {
                if (first) {
                    // The first value packs two arcs as 40 * first + second, first at most 2.
                    int top = arc.compareTo(BigInteger.valueOf(80)) >= 0 ? 2 : arc.intValue() / 40;
                    id.append(top).append('.').append(arc.subtract(BigInteger.valueOf(40L * top)));
                    first = false;
                } else {
                    id.append('.').append(arc);
                }
                arc = BigInteger.ZERO;
            }
        }
        return new Hash(id.toString());
    }

    /**
     * The contents: the first two arcs as 40 * first + second, then each arc, seven bits a byte
     * with the top bit set on all but the last.
     */
    public final byte[] contents() {
        String[] arcs = this.id.split("\\.");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 1; i < arcs.length; i++) {
            BigInteger arc = new BigInteger(arcs[i]);
            if (i == 1) {
                arc = arc.add(BigInteger.valueOf(40L * Integer.parseInt(arcs[0])));
            }
            int groups = Math.max(1, (arc.bitLength() + 6) / 7);
            for (int g = groups - 1; g >= 0; g--) {
                int bits = arc.shiftRight(7 * g).intValue() & 0x7f;
                out.write(g > 0 ? bits | 0x80 : bits);
            }
        }
        return out.toByteArray();
    }

    @Override
    public boolean isConstructed() {
        return false;
    }

    @Override
    public int encodedLength(boolean withTag) {
        return CodedOutput.lengthOf(contents().length, withTag);
    }

    @Override
    public void encode(CodedOutput out, boolean withTag) throws IOException {
        out.writeEncoded(contents(), 6, withTag);
    }

    @Override
    public boolean asn1Equals(Decoded other) {
        return other instanceof Hash && ((Hash) other).id.equals(this.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
