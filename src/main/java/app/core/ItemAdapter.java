/*
 * Gives TrackAdapter a fixed setup: every argument passes through unchanged except the third,
 * which is always false, so this adapter differs from its parent only in that flag.
 */
package app.core;

import android.content.Context;

import android.view.View;
import android.widget.TextView;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class ItemAdapter extends TrackAdapter {
   public ItemAdapter(Context context, Function3<? super View, ? super TextView, ? super Boolean, ?> onItemAction,
         List<TrackItem> items, Function1<? super TrackItem, ?> valueFunction) {
      super(context, onItemAction, false, items, valueFunction);
   }
}
