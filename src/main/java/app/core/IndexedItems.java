/*
 * Worker subclass holding an insertion-ordered map of entries, iterated in the order keys were
 * first added.
 */
package app.core;

import java.util.LinkedHashMap;

public final class IndexedItems extends Worker {
   public final LinkedHashMap entries = new LinkedHashMap();
}
