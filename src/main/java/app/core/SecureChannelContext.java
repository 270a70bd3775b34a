package app.core;

/**
 * A parameter set that ByteArrayPayload3 keys belong to.
 */
public final class SecureChannelContext {
}
