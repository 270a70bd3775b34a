/*
 * Mutable state tied to one owning BlobEntry: two times, two digests, an IV, a salt and a cipher.
 * endTime starts at -1, startTime at 0, and all other fields start unset.
 */
package app.core;

public final class BlobState {
    public final BlobEntry owner;
    public long startTime = 0;
    public long endTime = -1;
    public byte[] digestA = null;
    public byte[] digestB = null;
    public byte[] iv = null;
    public byte[] salt = null;
    public MultiLevelTable cipher = null;

    public BlobState(BlobEntry owner) {
        this.owner = owner;
    }
}
