package app.core;

/**
 * One decoder registration in a bucket of DimensionRange.getOrCreateEntries: the data class it
 * reads and the resource class it makes.
 */
public final class DecoderEntry {
    public final Class dataClass;
    public final Class resourceClass;

    public DecoderEntry(Class dataClass, Class resourceClass) {
        this.dataClass = dataClass;
        this.resourceClass = resourceClass;
    }
}
