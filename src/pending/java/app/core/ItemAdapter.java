package app.core;

import android.content.Context;

import java.util.ArrayList;

/**
 * Forwards every argument unchanged and passes false for the base adapter's boolean flag.
 */
public final class ItemAdapter extends TrackAdapter {
   public ItemAdapter(Context context, TriFunction onItemAction, ArrayList items, ValueFunction valueFunction) {
      super(context, onItemAction, false, items, valueFunction);
   }
}
