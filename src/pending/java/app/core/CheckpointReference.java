package app.core;

/**
 * A bound reference to PlaybackErrorReporter.checkpoint, as the VLC event reporter holds it; the
 * variant tells the content (6) and live (5) reporters apart.
 */
public final class CheckpointReference extends yp implements CheckpointInvoker {
    public final int variant;

    public CheckpointReference(int arity, Object receiver, Class owner, String name, String signature, int variant) {
        super(arity, owner, receiver, name, signature);
        this.variant = variant;
    }

    @Override
    public void invoke(String category, String event) {
        ((PlaybackErrorReporter) this.receiver).checkpoint(category, event);
    }
}
