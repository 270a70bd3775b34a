/*
 * Secure channel message that keeps AppUtils2.cloneBytes of the given bytes beside its parameters.
 */
package app.core;

public final class WrappedBytes extends SecureChannelMessage {

    public final byte[] data;

    public WrappedBytes(HqcParameters parameters, byte[] bytes) {
        super(parameters);
        this.data = AppUtils2.cloneBytes(bytes);
    }
}
