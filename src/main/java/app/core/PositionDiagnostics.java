package app.core;

/** The positions part of a playback report: where playback was asked to start and where it was seen. */
public final class PositionDiagnostics {
    private PositionDiagnostics() {}

    /** ":requested_start_ms=R:observed_position_ms=O"; a negative position (unknown) reads -1. */
    public static String format(Throwable error, long requestedStartPositionMs, long observedPositionMs) {
        return ":requested_start_ms=" + Math.max(requestedStartPositionMs, -1L)
                + ":observed_position_ms=" + Math.max(observedPositionMs, -1L);
    }
}
