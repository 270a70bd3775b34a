package app.core;

/**
 * A parameter set that ByteArrayPayload2 keys belong to.
 */
public final class SecureChannel {
}
