/*
 * Declares a key-to-collection-of-values map whose put and remove take a single key–value pair.
 */
package app.core;

import java.util.Collection;
import java.util.Map;

public interface GroupedValues {
    Collection entries();

    Map asMap();

    void clear();

    Collection get(Object obj);

    boolean put(Object obj, Object obj2);

    boolean remove(Object obj, Object obj2);

    int size();

    Collection values();
}
