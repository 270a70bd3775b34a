/*
 * Pairs a name with a list of items, both stored as given; the static block sets DEFAULT_FLAGS to
 * 0.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NamedList
{
    public static final int DEFAULT_FLAGS;
    public final List items;
    public final String name;

    static {
        DEFAULT_FLAGS = 0;
        Collections.unmodifiableList((List<?>)new ArrayList<Object>());
    }

    public NamedList(final String name, final List items) {
        this.name = name;
        this.items = items;
    }
}
