/*
 * Generic single-method callback that receives a value of type T.
 */
package app.core;

public interface ChangeListener<T> {
    void onChanged(T t);
}
