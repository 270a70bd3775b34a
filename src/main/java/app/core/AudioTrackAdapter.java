package app.core;

import android.content.Context;

import android.view.View;
import android.widget.TextView;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

/**
 * The audio-track list of the film player: forwards every argument unchanged and passes true for
 * the base adapter's audio flag (ItemAdapter is the subtitle counterpart).
 */
public final class AudioTrackAdapter extends TrackAdapter {
   public AudioTrackAdapter(Context context, Function3<? super View, ? super TextView, ? super Boolean, ?> onItemAction,
         List<TrackItem> items, Function1<? super TrackItem, ?> valueFunction) {
      super(context, onItemAction, true, items, valueFunction);
   }
}
