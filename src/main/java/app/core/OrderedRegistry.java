/*
 * Base for registries whose entries keep insertion order.
 */
package app.core;

import java.util.LinkedHashMap;

public abstract class OrderedRegistry {
    public final LinkedHashMap entries = new LinkedHashMap();

    public OrderedRegistry() {
    }
}
