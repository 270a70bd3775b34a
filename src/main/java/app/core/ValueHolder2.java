/*
 * Read-only access to one value of unspecified type.
 */
package app.core;

public interface ValueHolder2 {

    Object getValue();
}
