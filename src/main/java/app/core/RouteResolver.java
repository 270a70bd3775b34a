/*
 * Single-method contract that returns a ModelLoader for a given LoaderRegistry.
 */
package app.core;

public interface RouteResolver {

    ModelLoader resolve(LoaderRegistry registry);
}
