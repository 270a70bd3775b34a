/*
 * Joins the items of a list into one string, with the separator placed between each pair of
 * neighbours and never before the first or after the last item. join makes a fresh StringBuilder
 * and hands it to appendAll, which writes each item as is if it is a CharSequence, or else its
 * toString(). An empty list gives "". Joining ["a", "b"] with ", " gives "a, b".
 */
package app.core;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class ListJoiner {
   public final String separator;

   public ListJoiner(String separator) {
      // The getClass() call throws NullPointerException for a null separator, so a bad joiner
      // fails here and not later, when join is called.
      separator.getClass();
      this.separator = separator;
   }

   public final void appendAll(StringBuilder builder, Iterator iterator) {
      try {
         if (iterator.hasNext()) {
            Object item = iterator.next();
            // A null item throws NullPointerException here, and the builder keeps whatever was
            // appended before it.
            Objects.requireNonNull(item);
            ((Appendable) builder).append(item instanceof CharSequence ? (CharSequence)item : item.toString());

            while(iterator.hasNext()) {
               ((Appendable) builder).append(this.separator);
               item = iterator.next();
               Objects.requireNonNull(item);
               ((Appendable) builder).append(item instanceof CharSequence ? (CharSequence)item : item.toString());
            }
         }

      } catch (IOException e) {
         // A StringBuilder's append does not throw IOException, so this branch is not expected to
         // run.
         throw new AssertionError(e);
      }
   }

   public final String join(List list) {
      Iterator iterator = list.iterator();
      StringBuilder builder = new StringBuilder();
      this.appendAll(builder, iterator);
      return builder.toString();
   }
}
