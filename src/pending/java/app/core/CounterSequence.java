package app.core;

/**
 * start and end begin at 0; asSequence returns a new HashAddress on each call.
 */
public final class CounterSequence extends DigestState2 {
    public int start = 0;
    public int end = 0;

    public CounterSequence() {
        super(2);
    }

    public final DigestState2 asSequence() {
        return new HashAddress(this);
    }

}
