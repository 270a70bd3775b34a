/*
 * Abstract subtype of ListItemBase that adds no members.
 */
package app.core;

public abstract class BaseComponent extends ListItemBase {
}
