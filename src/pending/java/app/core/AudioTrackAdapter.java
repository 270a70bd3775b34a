package app.core;

import android.content.Context;

import java.util.ArrayList;

/**
 * The audio-track list of the film player: forwards every argument unchanged and passes true for
 * the base adapter's audio flag (ItemAdapter is the subtitle counterpart).
 */
public final class AudioTrackAdapter extends TrackAdapter {
   public AudioTrackAdapter(Context context, TriFunction onItemAction, ArrayList items, ValueFunction valueFunction) {
      super(context, onItemAction, true, items, valueFunction);
   }
}
