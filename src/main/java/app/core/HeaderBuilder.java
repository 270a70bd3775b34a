package app.core;

/**
 * Builder of the two addresses with three words at 16 to 27: kind 0 an L-tree address
 * (IndexedHeader, type 1: padding, treeHeight, treeIndex), kind 1 a one-time-signature hash
 * address (ExtendedDigestState, type 0: otsAddress, chainAddress, hashAddress). Fields start at 0.
 */
public final class HeaderBuilder extends DigestState2 {
    public int padding;
    public int treeHeight;
    public int treeIndex;
    public int otsAddress;
    public int chainAddress;
    public int hashAddress;

    public HeaderBuilder(int kind) {
        super(kind == 0 ? 1 : 0);
    }
}
