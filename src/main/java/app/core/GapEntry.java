package app.core;

/**
 * A gap in a span table, at the adapter position it starts from; the table moves it as items are
 * inserted or removed.
 */
public final class GapEntry {
    public int position;
}
