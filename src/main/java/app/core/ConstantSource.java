/*
 * Empty marker interface that ConstantBase declares it implements.
 */
package app.core;

public interface ConstantSource {
}
