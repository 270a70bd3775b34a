/*
 * Checks that three address wrappers serialize to the 32-byte layout that `words` builds by hand
 * with ByteWriter. Each case sets fields on a HeaderBuilder or a CounterSequence, wraps it, and
 * compares the wrapper's toBytes() with the expected array.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** Tree-hash addresses are 32 big-endian bytes: layer, tree, type, three words, key-and-mask. */
public class TreeHashAddressTest {
    /**
     * Builds the expected bytes field by field: the long tree field fills bytes 4 to 11, so type
     * starts at 12. The int writer takes value then offset, while the long writer takes offset
     * then value.
     */
    private static byte[] words(int layer, long tree, int type, int w16, int w20, int w24, int keyAndMask) {
        byte[] bytes = new byte[32];
        ByteWriter.writeIntBigEndian(bytes, layer, 0);
        ByteWriter.writeLongBigEndian(bytes, 4, tree);
        ByteWriter.writeIntBigEndian(bytes, type, 12);
        ByteWriter.writeIntBigEndian(bytes, w16, 16);
        ByteWriter.writeIntBigEndian(bytes, w20, 20);
        ByteWriter.writeIntBigEndian(bytes, w24, 24);
        ByteWriter.writeIntBigEndian(bytes, keyAndMask, 28);
        return bytes;
    }

    @Test
    public void eachAddressKindWritesItsTypeAndWords() {
        HeaderBuilder ots = new HeaderBuilder(1);
        ots.layerAddress = 2;
        // This value is above 32 bits, so the expected array checks both halves of the 8-byte tree
        // field: a high word of 1 and a low word of 5.
        ots.treeAddress = 0x1_0000_0005L;
        ots.otsAddress = 7;
        ots.chainAddress = 3;
        ots.hashAddress = 9;
        ots.keyAndMask = 1;
        // The OTS wrapper is expected to write type 0, with the ots, chain and hash addresses in
        // the words at 16, 20 and 24.
        assertArrayEquals(words(2, 0x1_0000_0005L, 0, 7, 3, 9, 1), new ExtendedDigestState(ots).toBytes());

        HeaderBuilder lTree = new HeaderBuilder(0);
        lTree.layerAddress = 1;
        lTree.treeAddress = 4L;
        lTree.padding = 6;
        lTree.treeHeight = 2;
        lTree.treeIndex = 5;
        // The L-tree wrapper is expected to write type 1, with padding, height and index in the
        // three words; keyAndMask is never set, so 0 is expected.
        assertArrayEquals(words(1, 4L, 1, 6, 2, 5, 0), new IndexedHeader(lTree).toBytes());

        CounterSequence hashTree = new CounterSequence();
        hashTree.treeHeight = 3;
        hashTree.treeIndex = 8;
        hashTree.keyAndMask = 2;
        // Layer and tree are never set here, so the expected bytes there are all zero; the type is
        // 2 and the word at 16 stays zero.
        assertArrayEquals(words(0, 0L, 2, 0, 3, 8, 2), hashTree.asSequence().toBytes());
    }
}
