/*
 * A message built from HqcParameters that carries one public payload byte array.
 */
package app.core;

public final class EncodedPayload2 extends SecureChannelMessage {
    public byte[] payload;

    public EncodedPayload2(HqcParameters hqcParameters) {
        super(hqcParameters);
    }
}
