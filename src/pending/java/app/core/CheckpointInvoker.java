package app.core;

/**
 * Counts one event of a category: the checkpoint that the VLC players and the activity lifecycle
 * tracker report to analytics.
 */
public interface CheckpointInvoker {
    void invoke(String category, String event);
}
