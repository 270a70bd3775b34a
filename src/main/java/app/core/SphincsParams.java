/*
 * Holds a byte array, passed through AppUtils2.cloneBytes, under a name handed to NamedBase.
 */
package app.core;

public final class SphincsParams extends NamedBase {
    public final byte[] data;

    public SphincsParams(byte[] bArr, String str) {
        super(str, false);
        this.data = AppUtils2.cloneBytes(bArr);
    }
}
