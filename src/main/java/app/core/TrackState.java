package app.core;

public final class TrackState {
    public Integer groupIndex;
    public Integer index;
    public boolean enabled;
    public boolean removed;
    public boolean selectable;
    public long trackId;

    /**
     * A track counts only while enabled and not removed; selectable further gates availability.
     */
    public final boolean matchesTrackId(long trackId) {
        return this.enabled && !this.removed && this.trackId == trackId;
    }

    public final boolean isAvailable() {
        return this.enabled && !this.removed && this.selectable;
    }
}
