package app.core;

/**
 * A set written with definite lengths; cachedSize is -1 until its contents are sized.
 */
public final class SpanList extends Span {
    public int cachedSize = -1;

    public SpanList() {
    }

    public SpanList(Base vector) {
        super(vector);
    }

    public SpanList(Element[] elements) {
        super(false, elements);
    }
}
