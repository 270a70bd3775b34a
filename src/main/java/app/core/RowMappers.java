package app.core;

import kotlin.jvm.functions.Function1;

/** What DataCacheManager.writeCache stores for each row of a list. */
public final class RowMappers {
    /** The row itself. */
    public static final Function1<Object, Object> DEFAULT_ROW = row -> row;
    /** A copy of the film, so the stored row never shares state with a live one. */
    public static final Function1<Object, Object> FILM_ROW = row -> Film.copyOf((Film) row);

    private RowMappers() {
    }
}
