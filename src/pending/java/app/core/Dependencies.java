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
}
