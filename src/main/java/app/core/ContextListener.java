/*
 * Marker interface that adds no members beyond those of ByteSink2.
 */
package app.core;

public interface ContextListener extends ByteSink2 {}
