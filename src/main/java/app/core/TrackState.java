package app.core;

public final class TrackState {
    public Integer groupIndex;
    public Integer index;
    public boolean enabled;
    public boolean removed;
    public boolean selectable;
    public long trackId;
    // The VLC live player's session: bumped per start, pause and stop so that stale posts and
    // timers ignore themselves; whether it plays or waits to, and its last error.
    public long generation;
    public boolean active;
    public boolean playWhenReady;
    public Integer errorCode;
    public String errorMessage;

    /**
     * A track counts only while enabled and not removed; selectable further gates availability.
     */
    public final boolean matchesTrackId(long trackId) {
        return this.enabled && !this.removed && this.trackId == trackId;
    }

    /** The VLC live session plays or waits to. */
    public final boolean isActive() {
        return this.active;
    }

    public final boolean isAvailable() {
        return this.enabled && !this.removed && this.selectable;
    }
}
