package app.core;

/**
 * The live channel being played, as a token that the playback-profile state is matched against;
 * a new session begins with each channel change.
 */
public final class ChannelSession {
    public final long token;

    public ChannelSession(long token) {
        this.token = token;
    }
}
