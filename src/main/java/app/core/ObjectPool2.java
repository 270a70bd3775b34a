/*
 * The contract for an object pool: acquire hands out an instance, and release takes one back and
 * returns a boolean.
 */
package app.core;

public interface ObjectPool2 {
    public Object acquire();

    public boolean release(Object instance);
}
