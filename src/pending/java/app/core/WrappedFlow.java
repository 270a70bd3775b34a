/*
 * Wraps a GeneratedMessage by passing it to MessageBase and adds no behavior of its own.
 */
package app.core;

public final class WrappedFlow extends MessageBase {

    public WrappedFlow(GeneratedMessage message) {
        super(message);
    }

}
