/*
 * Generic test that answers true or false for one object.
 */
package app.core;

public interface ObjectPredicate<T> {
    boolean apply(T obj);
}
