/*
 * Singleton empty node tree: a child or sibling lookup at any index returns the same INSTANCE, and
 * iteration uses the shared EmptyIterators.EMPTY_ITERATOR.
 */
package app.core;

import java.util.Iterator;

public final class EmptyNodeList implements ChildIterable, NodeIterable {
   public static final EmptyNodeList INSTANCE = new EmptyNodeList();

   @Override
   public final ChildIterable getChild(int index) {
      return INSTANCE;
   }

   @Override
   public final ChildIterable getSibling(int index) {
      return INSTANCE;
   }

   @Override
   public final Iterator iterator() {
      return EmptyIterators.EMPTY_ITERATOR;
   }
}
