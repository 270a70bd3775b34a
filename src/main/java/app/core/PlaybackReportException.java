package app.core;

/** The handled error sent to the crash log: the bounded diagnostic message and its playback context. */
public final class PlaybackReportException extends RuntimeException {
    public final ContentPlaybackFailureContext context;

    public PlaybackReportException(String message, ContentPlaybackFailureContext context) {
        super(message);
        this.context = context;
    }
}
