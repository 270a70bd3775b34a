/*
 * Declares one method that returns a raw Iterator over its implementer's elements.
 */
package app.core;

import java.util.Iterator;

public interface ChildIterable {
    Iterator iterator();
}
