package app.core;

/**
 * Receives a generated palette, or null when generation failed.
 */
public interface ResultListener {
    void onResult(TrackSelectionHolder result);
}
