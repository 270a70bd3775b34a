/*
 * Single-method source that yields an untyped value when asked.
 */
package app.core;

public interface ValueSupplier {

    Object getValue();
}
