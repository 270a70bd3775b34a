package app.core;

public final class TrackState {
    public Integer groupIndex;
    public Integer index;
    public boolean enabled;
    public boolean removed;
    public boolean selectable;
    public long trackId;
    // The VLC live player's last error.
    public Integer errorCode;
    public String errorMessage;

    /**
     * A track counts only while enabled and not removed; selectable further gates availability.
     */
    public final boolean matchesTrackId(long trackId) {
        return this.enabled && !this.removed && this.trackId == trackId;
    }

    // The VLC live player's session reads this state as VlcPlayer does: its generation (bumped per
    // start, pause and stop so that stale posts and timers ignore themselves) is trackId, whether
    // it plays or waits to is enabled, and whether it should play is selectable.
    public final long getGeneration() {
        return this.trackId;
    }

    public final void setGeneration(long generation) {
        this.trackId = generation;
    }

    public final boolean getActive() {
        return this.enabled;
    }

    public final void setActive(boolean active) {
        this.enabled = active;
    }

    public final boolean getPlayWhenReady() {
        return this.selectable;
    }

    public final void setPlayWhenReady(boolean playWhenReady) {
        this.selectable = playWhenReady;
    }

    /** The VLC live session plays or waits to. */
    public final boolean isActive() {
        return this.enabled;
    }

    public final boolean isAvailable() {
        return this.enabled && !this.removed && this.selectable;
    }
}
