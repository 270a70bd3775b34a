/*
 * Declares an interface that only extends FunctionDescriptor and adds nothing.
 */
package app.core;

public interface SubContract extends FunctionDescriptor {
}
