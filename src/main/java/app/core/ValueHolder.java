/*
 * Mutable pair of an arbitrary value and a ResourceCache, with no behaviour.
 */
package app.core;

public final class ValueHolder {
    public Object value;
    public ResourceCache source;
}
