package app.core;

/**
 * A deferred step that ActionRunnable (kind 1) runs on its thread.
 */
public interface PendingTask {
    void execute();
}
