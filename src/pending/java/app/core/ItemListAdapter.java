/*
 * Presents a TrackGroups as an ItemTracker, passing its size and expected to the superclass and
 * reading items through TrackGroups.get.
 */
package app.core;

public final class ItemListAdapter extends ItemTracker {
    public final TrackGroups source;

    public ItemListAdapter(int expected, TrackGroups trackGroups) {
        super(trackGroups.size(), expected);
        this.source = trackGroups;
    }

    @Override
    public final Object get(int index) {
        return this.source.get(index);
    }
}
