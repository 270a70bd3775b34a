/*
 * Abstract ListEntry subtype that adds no members of its own.
 */
package app.core;

public abstract class ListItemBase extends ListEntry {
}
