/*
 * Static bridges that read a PlaybackState's extras Bundle and set one on a PlaybackState.Builder.
 */
package app.core;

import android.media.session.PlaybackState;
import android.os.Bundle;

public abstract class PlaybackStateExtras {

   public static Bundle getExtras(PlaybackState extras) {
      return extras.getExtras();
   }

   public static void setExtras(PlaybackState.Builder extras, Bundle bundle) {
      extras.setExtras(bundle);
   }
}
