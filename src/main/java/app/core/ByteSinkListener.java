package app.core;

/**
 * Listener that a ByteSink hands its events to.
 */
public interface ByteSinkListener {
}
