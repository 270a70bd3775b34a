/*
 * Serializable pair of an integer version and a byte array; the array reference is stored as
 * given, without copying.
 */
package app.core;

import java.io.Serializable;

public final class VersionedBytes implements Serializable {
    public final int version;
    public final byte[] data;

    public VersionedBytes(int version, byte[] data) {
        this.version = version;
        this.data = data;
    }
}
