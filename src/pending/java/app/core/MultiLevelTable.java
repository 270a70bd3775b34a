/*
 * Holds one TreeNode per layer in a TreeMap keyed by layer index. The copy constructor rebuilds
 * each node from another table. The parameter constructor replays indices 0 to trace − 1. For each
 * index it works out the tree and leaf address on every layer, and it creates or advances that
 * layer's node at tree boundaries.
 */
package app.core;

import java.io.Serializable;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * A table of tree nodes, one per layer.
 */
public final class MultiLevelTable implements Serializable
{
    /**
     * Being transient, this field is not serialized, so after Java deserialization it holds 0.
     */
    public final transient long maxIndex;
    public final TreeMap levels = new TreeMap();


    public MultiLevelTable(long maxIndex)
    {
        this.maxIndex = maxIndex;
    }


    /**
     * Builds a new TreeNode per level from the other table's node. The maxIndex comes from the
     * argument, not from other.
     */
    public MultiLevelTable(MultiLevelTable other, long maxIndex)
    {
        Iterator iter = other.levels.keySet().iterator();

        while (iter.hasNext())
        {
            int level;
            levels.put(level = ((Integer) iter.next()), new TreeNode((TreeNode) other.levels.get(level)));
        }

        this.maxIndex = maxIndex;
    }


    public MultiLevelTable(TreeParamsEntry entry, long trace, byte[] firstSeed, byte[] secondSeed)
    {
        // Largest index over the whole structure; for example, totalHeight 10 gives 1023.
        maxIndex = (1L << entry.totalHeight) - 1L;

        for (long i = 0L; i < trace; ++i)
        {
            int height = entry.treeParams.height;
            // Example with height 4: i = 37 gives id 2 and leaf 37 & 15 = 5.
            long id = i >> height;
            long indexMask = (1L << height) - 1L;
            int leaf = (int) (i & indexMask);
            HeaderBuilder header = new HeaderBuilder(1);
            header.treeAddress = id;
            header.otsAddress = leaf;
            ExtendedDigestState address = new ExtendedDigestState(header);
            int nodeCount = 1 << height;

            // The last leaf of each bottom tree (15 for height 4) does not advance layer 0.
            if (leaf < nodeCount - 1)
            {
                // A new bottom tree starts at leaf 0, or when none exists yet. The node is then
                // advanced once from the current one.
                if (levels.get(0) == null || leaf == 0)
                {
                    levels.put(0, new TreeNode(entry.treeParams, firstSeed, secondSeed, address));
                }

                levels.put(0, new TreeNode((TreeNode) levels.get(0), firstSeed, secondSeed, address));
            }

            for (int layer = 1; layer < entry.layers; ++layer)
            {
                // Index within this layer, taken before moving up to the next one
                int layerLeaf = (int) (id & indexMask);
                // Moves up one layer: for height 4, id 2 gives leaf 2 in that layer's tree 0.
                id >>= height;
                HeaderBuilder layerHeader = new HeaderBuilder(1);
                layerHeader.layerAddress = layer;
                layerHeader.treeAddress = id;
                layerHeader.otsAddress = layerLeaf;
                ExtendedDigestState layerAddress = new ExtendedDigestState(layerHeader);

                // Restarts this layer once it is absent, or once i is a nonzero multiple of
                // nodeCount^(layer+1). For height 4 at layer 1, that happens every 256 indices.
                if (levels.get(layer) == null || (i != 0L && i % (long) Math.pow(nodeCount, layer + 1) == 0L))
                {
                    levels.put(layer, new TreeNode(entry.treeParams, firstSeed, secondSeed, layerAddress));
                }

                // Advances this layer after the last index of each lower subtree. For height 4 at
                // layer 1, that is i = 15, 31, 47 and so on, skipping its own last leaf.
                if (layerLeaf < nodeCount - 1 &&
                    i != 0L && (i + 1L) % (long) Math.pow(nodeCount, layer) == 0L)
                {
                    levels.put(layer, new TreeNode((TreeNode) levels.get(layer), firstSeed, secondSeed, layerAddress));
                }
            }
        }
    }
}
