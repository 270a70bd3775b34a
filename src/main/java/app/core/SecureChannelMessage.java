package app.core;

/**
 * Base of the key messages: whether the key is a private one, and the parameter set it belongs to.
 */
public abstract class SecureChannelMessage {
    public final boolean isPrivate;
    public final Object params;

    public SecureChannelMessage(boolean isPrivate, Object params) {
        this.isPrivate = isPrivate;
        this.params = params;
    }

    /**
     * The private flag alone, with no parameter set.
     */
    public SecureChannelMessage(boolean isPrivate) {
        this(isPrivate, null);
    }

    /**
     * Parameters alone: a public key.
     */
    public SecureChannelMessage(Object params) {
        this(false, params);
    }
}
