package app.core;

import java.util.concurrent.Executor;

public final class Dependencies {
    public final Executor executor;
    public final Cache config;
    public final PlaceholderMarker sink;
    public final DataSource2 storage;

    /**
     * Storage comes second in the arguments, while it is last among the fields. Keep call sites in
     * this order.
     */
    public Dependencies(Executor executor, DataSource2 storage, Cache config, PlaceholderMarker sink) {
        this.executor = executor;
        this.storage = storage;
        this.config = config;
        this.sink = sink;
    }

    /**
     * The executor job of transport-runtime's WorkInitializer (this class's library original), split
     * out of ActionRunnable's default kind. Nothing in the tree constructs Dependencies; the build
     * has transport-runtime, so this copy stays out.
     */
    public final void scheduleContexts() {
        Dependencies dependencies = this;
        // Queues a RetryAction on the event database rather than running the retry on this
        // thread.
        dependencies.getClass();
        RetryAction retryAction = new RetryAction(dependencies, 5);
        ((EventDatabase) dependencies.eventDatabase).enqueue(retryAction);
    }
}
