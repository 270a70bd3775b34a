/*
 * Subclass of ViewTagIterator that adds no members and keeps all inherited behaviour.
 */
package app.core;

public final class BlankView extends ViewTagIterator {
}
