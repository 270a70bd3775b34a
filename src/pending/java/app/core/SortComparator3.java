/*
 * A single Comparator whose ordering is chosen by kind. Kind 0 compares int keys by the Integer
 * values they map to in a Map. Kind 1 compares the Comparable values a ValueFunction yields. Kind
 * 2 orders MaterialButtons within a toggle group. Any other kind treats the items as indices into
 * an ArrayList of SportsEvent and compares their start values. source must be of the type that
 * kind expects, or the cast throws ClassCastException.
 */
package app.core;

import android.view.ViewGroup;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;

public final class SortComparator3 implements Comparator {
   // selects which ordering compare() applies
   public final int kind;
   public final Object source;

   public SortComparator3(Object source, int kind) {
      this.kind = kind;
      this.source = source;
   }

   @Override
   public final int compare(Object first, Object second) {
      switch (this.kind) {
         case 0: {
            Integer key = ((Number) first).intValue();
            Map map = (Map) this.source;
            return CompareUtils.compareValues((Integer) MapsKt.getOrFail(map, key), (Integer) MapsKt.getOrFail(map, ((Number) second).intValue()));
         }
         case 1: {
            ValueFunction selector = (ValueFunction) this.source;
            return CompareUtils.compareValues((Comparable) selector.invoke(first), (Comparable) selector.invoke(second));
         }
         case 2: {
            MaterialButton firstButton = (MaterialButton) first;
            MaterialButton secondButton = (MaterialButton) second;
            // Boolean ordering puts false before true, so buttons whose ar is false sort first.
            // Ties fall through to the pressed state and then to child order.
            int result = Boolean.valueOf(firstButton.ar).compareTo(Boolean.valueOf(secondButton.ar));
            if (result == 0) {
               result = Boolean.valueOf(firstButton.isPressed()).compareTo(Boolean.valueOf(secondButton.isPressed()));
               if (result == 0) {
                  ViewGroup group = (MaterialButtonToggleGroup) this.source;
                  // indexOfChild returns -1 for a view that is not a child, which sorts it ahead
                  // of every child.
                  result = Integer.valueOf(group.indexOfChild(firstButton)).compareTo(Integer.valueOf(group.indexOfChild(secondButton)));
               }
            }
            return result;
         }
         default: {
            ArrayList events = (ArrayList) this.source;
            // An index outside the list throws IndexOutOfBoundsException.
            return CompareUtils.compareValues(((SportsEvent) events.get(((Number) first).intValue())).start, ((SportsEvent) events.get(((Number) second).intValue())).start);
         }
      }
   }
}
