/*
 * Marker interface that joins RemoteCallback and Annotated and adds no members of its own.
 */
package app.core;

public interface CompositeCallback extends RemoteCallback, Annotated {
}
