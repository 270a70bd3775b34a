/*
 * Exposes one shared raw ConcurrentHashMap, created at class load, for concurrent use.
 */
package app.core;

import java.util.concurrent.ConcurrentHashMap;

public abstract class CacheRegistry {
    public static final ConcurrentHashMap registry = new ConcurrentHashMap();
}
