/*
 * Wraps a byte-array payload as a secure-channel message, passing false and the given sentinel to
 * the superclass.
 */
package app.core;

public final class ByteArrayRequest extends SecureChannelMessage {
  public ByteArrayRequest(StateSentinel streamFactory, byte[] data) {
    super(false, streamFactory);
    this.data = AppUtils2.cloneBytes(data);
  }

  public final byte[] data;
}
