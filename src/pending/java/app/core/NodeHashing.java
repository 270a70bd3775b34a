/*
 * Reduces a one-time key's chain-end values to a single root node by hashing neighbouring pairs
 * level by level. buildHashTree copies the input blocks into height-0 nodes, calls
 * combineTreeNodes once per pair and overwrites the node array in place until one node is left.
 * combineTreeNodes derives a node key and two masks from the same base address by setting its
 * keyAndMask word to 0, 1 and 2. It then hashes the two masked halves with that key. The address
 * header is rebuilt before each call, so every pair is hashed under a distinct position.
 */
package app.core;

/**
 * Hashes of a tree-signature key's L-tree: buildHashTree folds a one-time key's chain ends into
 * one node, pairing neighbours with combineTreeNodes (both halves masked, then hashed with a key
 * derived from the address).
 */
public final class NodeHashing {

    public static VersionedBytes buildHashTree(WotsPlus encoder, BoundedBuffer tree, IndexedHeader v) {
        // Only the first size blocks are read, so tree.blocks must hold at least params.length
        // entries or indexing fails.
        int size = ((HashParams) encoder.params).length;
        byte[][] blocks = (byte[][]) tree.blocks;
        // The blocks are cloned so that the in-place rewriting of nodes below never touches the
        // caller's arrays.
        byte[][] buffer = new byte[blocks.length][]; // Clone buffer
        for (int i = 0; i < blocks.length; i++) {
            buffer[i] = AppUtils2.cloneBytes(blocks[i]);
        }
        VersionedBytes[] nodes = new VersionedBytes[buffer.length]; // Init VersionedBytes array

        // Leaf node build
        for (int i = 0; i < buffer.length; i++) {
            nodes[i] = new VersionedBytes(0, buffer[i]);
        }

        // Starts from the caller's address but forces treeHeight to 0, since the leaves are height
        // 0 whatever height v carried.
        HeaderBuilder builder = new HeaderBuilder(0);
        builder.layerAddress = v.layerAddress;
        builder.treeAddress = v.treeAddress;
        builder.padding = v.padding;
        builder.treeHeight = 0;
        builder.treeIndex = v.treeIndex;
        builder.keyAndMask = v.keyAndMask;
        IndexedHeader v2;
        v2 = new IndexedHeader(builder);
        // Example with size 5: pairs (0,1) and (2,3) become nodes 0 and 1, node 4 is carried to
        // slot 2, and size becomes 3. Next, pair (0,1) becomes node 0, node 2 is carried to slot
        // 1, and size becomes 2. The last pair gives the root in nodes[0].
        while (size > 1) {
            // Fill new level
            int nodeSize = size / 2;
            for (int l = 0; l < nodeSize; l++) {
                // Each pair gets its own header with treeIndex set to its position l within the
                // current level.
                HeaderBuilder levelBuilder = new HeaderBuilder(0);
                levelBuilder.layerAddress = v2.layerAddress;
                levelBuilder.treeAddress = v2.treeAddress;
                levelBuilder.padding = v2.padding;
                levelBuilder.treeHeight = v2.treeHeight;
                levelBuilder.treeIndex = l;
                levelBuilder.keyAndMask = v2.keyAndMask;
                v2 = new IndexedHeader(levelBuilder);

                // Writing nodes[l] is safe because later pairs only read slots 2l' and 2l'+1,
                // which are above l.
                nodes[l] = combineTreeNodes(encoder, nodes[l * 2], nodes[l * 2 + 1], v2);
            }

            // If odd number of nodes, copy the last one
            if (size % 2 == 1) {
                // The unpaired last node moves up unchanged and is combined on a later level.
                nodes[nodeSize] = nodes[size - 1];
            }

            // Size now half of the number of nodes, rounded up
            size = (int) Math.ceil(size / 2.0d);
            // The next level's header keeps the previous fields and raises treeHeight by one.
            // treeIndex is reset per pair inside the loop anyway.
            HeaderBuilder nextBuilder = new HeaderBuilder(0);
            nextBuilder.layerAddress = v2.layerAddress;
            nextBuilder.treeAddress = v2.treeAddress;
            nextBuilder.padding = v2.padding;
            nextBuilder.treeHeight = v2.treeHeight + 1;
            nextBuilder.treeIndex = v2.treeIndex;
            nextBuilder.keyAndMask = v2.keyAndMask;
            v2 = new IndexedHeader(nextBuilder);
        }

        // Return root node of the new tree
        return nodes[0];
    }

    /**
     * Both nodes must carry the same version, which is treated as their height. The result keeps
     * left's version, so every node built by buildHashTree stays at version 0.
     */
    public static VersionedBytes combineTreeNodes(WotsPlus encoder, VersionedBytes left, VersionedBytes right, DigestState2 address) {
        if (left == null) {
            throw new NullPointerException("left == null");
        } else if (right == null) {
            throw new NullPointerException("right == null");
        } else if (right.version != left.version) {
            throw new IllegalStateException("height of both nodes must be equal");
        } else {
            // The key is cloned so that the hash helper cannot change encoder.state.
            byte[] key = AppUtils2.cloneBytes((byte[]) encoder.state);
            int level = 0;

            // Only keyAndMask changes between the three derivations, set to 0, 1 and 2. The
            // HashAddress branch copies no treeIndex, and an address of any other type is hashed
            // unchanged all three times.
            if (address instanceof IndexedHeader) {
                IndexedHeader header = (IndexedHeader) address;
                HeaderBuilder builder = new HeaderBuilder(0);
                builder.layerAddress = header.layerAddress;
                builder.treeAddress = header.treeAddress;
                builder.padding = header.padding;
                builder.treeHeight = header.treeHeight;
                builder.treeIndex = header.treeIndex;
                builder.keyAndMask = level;
                address = new IndexedHeader(builder);
            } else if (address instanceof HashAddress) {
                HashAddress hashAddress = (HashAddress) address;
                CounterSequence counter = new CounterSequence();
                counter.layerAddress = hashAddress.layerAddress;
                counter.treeAddress = hashAddress.treeAddress;
                counter.padding = hashAddress.padding;
                counter.treeHeight = hashAddress.treeHeight;
                counter.keyAndMask = level;
                address = new HashAddress(counter);
            }

            byte[] addressBytes = address.toBytes();
            NetworkAddressCodec helper = (NetworkAddressCodec) encoder.helper;
            // With keyAndMask 0, the derived value becomes the key for the final node hash.
            byte[] nodeKey = helper.hashWithKey(key, addressBytes);

            level = 1;

            if (address instanceof IndexedHeader) {
                IndexedHeader header = (IndexedHeader) address;
                HeaderBuilder builder = new HeaderBuilder(0);
                builder.layerAddress = header.layerAddress;
                builder.treeAddress = header.treeAddress;
                builder.padding = header.padding;
                builder.treeHeight = header.treeHeight;
                builder.treeIndex = header.treeIndex;
                builder.keyAndMask = level;
                address = new IndexedHeader(builder);
            } else if (address instanceof HashAddress) {
                HashAddress hashAddress = (HashAddress) address;
                CounterSequence counter = new CounterSequence();
                counter.layerAddress = hashAddress.layerAddress;
                counter.treeAddress = hashAddress.treeAddress;
                counter.padding = hashAddress.padding;
                counter.treeHeight = hashAddress.treeHeight;
                counter.keyAndMask = level;
                address = new HashAddress(counter);
            }

            // keyAndMask 1 yields the mask for the left half.
            byte[] leftMask = helper.hashWithKey(key, address.toBytes());

            level = 2;

            if (address instanceof IndexedHeader) {
                IndexedHeader header = (IndexedHeader) address;
                HeaderBuilder builder = new HeaderBuilder(0);
                builder.layerAddress = header.layerAddress;
                builder.treeAddress = header.treeAddress;
                builder.padding = header.padding;
                builder.treeHeight = header.treeHeight;
                builder.treeIndex = header.treeIndex;
                builder.keyAndMask = level;
                address = new IndexedHeader(builder);
            } else if (address instanceof HashAddress) {
                HashAddress hashAddress = (HashAddress) address;
                CounterSequence counter = new CounterSequence();
                counter.layerAddress = hashAddress.layerAddress;
                counter.treeAddress = hashAddress.treeAddress;
                counter.padding = hashAddress.padding;
                counter.treeHeight = hashAddress.treeHeight;
                counter.keyAndMask = level;
                address = new HashAddress(counter);
            }

            // keyAndMask 2 yields the mask for the right half.
            byte[] rightMask = helper.hashWithKey(key, address.toBytes());

            int length = ((HashParams) encoder.params).digestSize;

            // The input is left XOR leftMask followed by right XOR rightMask. Both node data
            // arrays and both masks must be at least digestSize bytes long.
            byte[] in = new byte[length * 2];

            // XOR left 1st half
            for (int i = 0; i < length; i++) {
                in[i] = (byte) (AppUtils2.cloneBytes(left.data)[i] ^ leftMask[i]);
            }

            // XOR right 2nd half
            for (int i = 0; i < length; i++) {
                in[i + length] = (byte) (AppUtils2.cloneBytes(right.data)[i] ^ rightMask[i]);
            }

            // Both checks require digestSize to equal the helper's param2, so in is exactly two
            // key lengths long.
            int keyLength = helper.param2;
            if (nodeKey.length != keyLength) {
                throw new IllegalArgumentException("wrong key length");
            } else if (in.length != keyLength * 2) {
                throw new IllegalArgumentException("wrong in length");
            } else {
                return new VersionedBytes(left.version, helper.computeHash(nodeKey, 1, in));
            }
        }
    }
}
