package app.core;

/**
 * A pooled key with no fields of its own; completing it hands it back to its pool.
 */
public final class DefaultCompletionCallback implements CompletionCallback2 {
    public final TypeSwitchFactory pool;

    public DefaultCompletionCallback(TypeSwitchFactory pool) {
        this.pool = pool;
    }

    @Override
    public final void onComplete() {
        this.pool.offer(this);
    }
}
