/*
 * Immutable record that ties a numeric id to a transport context and a log event. Equality and
 * hashing cover all three fields.
 */
package app.core;

public final class PersistedEvent {

    public final long id;
    public final ChannelTarget transportContext;
    public final LogEvent event;


    public PersistedEvent(long j, ChannelTarget channelTarget, LogEvent logEvent) {
        this.id = j;
        this.transportContext = channelTarget;
        this.event = logEvent;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof PersistedEvent)) {
            return false;
        }
        PersistedEvent persistedEvent = (PersistedEvent) obj;
        return this.id == persistedEvent.id && this.transportContext.equals(persistedEvent.transportContext) && this.event.equals(persistedEvent.event);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        long j = this.id;
        // Folds the id's high and low 32 bits together, then mixes in each field with XOR and
        // multiplication by 1000003. For example, id 1 gives 1 ^ 1000003 = 1000002 before the
        // first multiply.
        return ((((((int) (j ^ (j >>> 32))) ^ 1000003) * 1000003) ^ this.transportContext.hashCode()) * 1000003) ^ this.event.hashCode();
    }

    @Override // java.lang.Object
    public final String toString() {
        return "PersistedEvent{id=" + this.id + ", transportContext=" + this.transportContext + ", event=" + this.event + "}";
    }
}
