/*
 * Supplies a list of items and builds a preview object from a context.
 */
package app.core;

import android.content.Context;

import java.util.List;

public interface ItemSource {
   List getItems();

   Object createPreview(Context caller);
}
