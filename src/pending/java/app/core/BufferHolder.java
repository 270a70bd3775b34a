/*
 * A mutable holder bound to a LevelConfig, starting with flags 0, index -1, and every byte array
 * and cryptoInfo null.
 */
package app.core;

public final class BufferHolder {
    public final LevelConfig source;
    public int flags = 0;
    public int index = -1;
    public byte[] data = null;
    public byte[] header = null;
    public byte[] payload = null;
    public byte[] extra = null;
    public TreeNode cryptoInfo = null;

    public BufferHolder(LevelConfig source) {
        this.source = source;
    }
}
