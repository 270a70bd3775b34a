package app.core;

/**
 * Builder of a hash-tree address (type 2). padding, treeHeight and treeIndex begin at 0;
 * asSequence returns a new HashAddress on each call.
 */
public final class CounterSequence extends DigestState2 {
    public int padding = 0;
    public int treeHeight = 0;
    public int treeIndex = 0;

    public CounterSequence() {
        super(2);
    }

    public final DigestState2 asSequence() {
        return new HashAddress(this);
    }

}
