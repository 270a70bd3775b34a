/*
 * Holds mutable per-id track state whose value counts only while the state is active and not
 * hidden; clone copies every field into a new instance.
 */
package app.core;

import java.io.Serializable;

public final class TrackState2 implements Serializable, Cloneable {
    public final int id;
    public VersionedBytes owner;
    public int value;
    public int count;
    public boolean active;
    public boolean hidden;

    public TrackState2(int id) {
        this.id = id;
        this.active = false;
        this.hidden = false;
    }

    /**
     * Example: active true, hidden false and value 7 give 7, while hidden true or active false
     * give Integer.MAX_VALUE whatever the value.
     */
    public final int effectiveValue() {
        return (this.active && !this.hidden) ? this.value : Integer.MAX_VALUE;
    }

    @Override
    public final TrackState2 clone() {
        int i = this.id;
        TrackState2 trackState = new TrackState2(i);
        // The owner reference is shared, not copied, so the clone and the source point at the same
        // VersionedBytes.
        trackState.owner = this.owner;
        trackState.value = this.value;
        trackState.count = this.count;
        trackState.active = this.active;
        trackState.hidden = this.hidden;
        return trackState;
    }
}
