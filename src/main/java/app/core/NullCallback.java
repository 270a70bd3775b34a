/*
 * Empty final implementation of Marker6 with no members of its own.
 */
package app.core;

public final class NullCallback implements Marker6 {}
