/*
 * Marker interface that extends Annotated and declares nothing else.
 */
package app.core;

public interface ExtendedContract extends Annotated {}
