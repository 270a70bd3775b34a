package app.core;

/**
 * children starts with room for four nodes, and childCount tracks how many slots are in use. reset
 * is a no-op here.
 */
public abstract class SlotNode extends Node {
    public Node[] children = new Node[4];
    public int childCount = 0;

    public void reset() {}
}
