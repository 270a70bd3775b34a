package app.core;

/**
 * A session a compat holder looks up by content type or id; CompatHolder itself keeps none, so its
 * lookups give null.
 */
public interface CompatInfo {
}
