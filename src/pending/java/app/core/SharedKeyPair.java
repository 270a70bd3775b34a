/*
 * A secure channel message holding a key and a nonce, given either as two arrays or as one array
 * split at index 32.
 */
package app.core;

public final class SharedKeyPair extends SecureChannelMessage {
    public final byte[] key;
    public final byte[] nonce;

    public SharedKeyPair(final SharedKeyParams params, final byte[] array) {
        super(false, params);
        // Splits at 32: the key takes the range 0 to 32 and the nonce takes 32 to the array's end.
        this.key = AppUtils2.copyOfRangeBytes(array, 0, 32);
        this.nonce = AppUtils2.copyOfRangeBytes(array, 32, array.length);
    }

    public SharedKeyPair(final SharedKeyParams params, final byte[] array, final byte[] array2) {
        super(false, params);
        this.key = AppUtils2.cloneBytes(array);
        this.nonce = AppUtils2.cloneBytes(array2);
    }
}
