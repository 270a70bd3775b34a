/*
 * Holds a pool of four threads made by WorkerThreadFactory and a mutable slot for the most recent
 * result.
 */
package app.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorHolder {
    public final ExecutorService executor = Executors.newFixedThreadPool(4, new WorkerThreadFactory());
    public Object lastResult;
}
