/*
 * Runnable that applies one fixed action code to an embedded VLC player activity. Code 0 sizes the
 * VLC video output to the current video surface. Codes 1 and 2 both hide the loading indicator.
 * Any other code finishes the activity.
 */
package app.core;

import android.view.View;

import com.renmerix.mooda.tv.activities.EmbeddedVlcPlayerActivity;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.MediaPlayer;

public final class PlayerViewUpdater implements Runnable {
   public final int action;
   public final EmbeddedVlcPlayerActivity activity;

   public PlayerViewUpdater(EmbeddedVlcPlayerActivity activity, int action) {
      this.action = action;
      this.activity = activity;
   }

   @Override
   public final void run() {
      EmbeddedVlcPlayerActivity embeddedVlcPlayerActivity = this.activity;
      View nullView = null;
      switch(this.action) {
         case 0:
            View widthSource = embeddedVlcPlayerActivity.videoSurface;
            if(widthSource == null) {
               widthSource = nullView;
            }

            int width = widthSource.getWidth();
            View heightSource = embeddedVlcPlayerActivity.videoSurface;
            if(heightSource == null) {
               heightSource = nullView;
            }

            int height = heightSource.getHeight();
            // A surface that has not been laid out yet reports 0 by 0 and is skipped. For example,
            // a 1920 by 1080 surface passes setWindowSize(1920, 1080) to the output.
            if(width > 0 && height > 0) {
               // Any error from the player during resizing is caught here, so it does not
               // propagate out of run.
               try {
                  MediaPlayer mediaPlayer = embeddedVlcPlayerActivity.mediaPlayer;
                  // With no player there is nothing to size, and a missing video output leaves the
                  // switch early.
                  if(mediaPlayer != null) {
                     IVLCVout vlcVout = mediaPlayer.getVLCVout();
                     if(vlcVout == null) {
                        break;
                     }

                     vlcVout.setWindowSize(width, height);
                  }
               }
               catch(Throwable ignored) {
                  // Resizing the video output is best-effort.
               }
            }

            break;
         case 1:
            View indicator = embeddedVlcPlayerActivity.loadingIndicator;
            if(indicator == null) {
               indicator = nullView;
            }

            // 8 is View.GONE, so the indicator is hidden and also stops taking layout space.
            indicator.setVisibility(8);
            break;
         case 2:
            View indicatorView = embeddedVlcPlayerActivity.loadingIndicator;
            if(indicatorView == null) {
               indicatorView = nullView;
            }

            indicatorView.setVisibility(8);
            break;
         default:
            int ignoredIndex = EmbeddedVlcPlayerActivity.unusedIndex;
            embeddedVlcPlayerActivity.finish();
      }
   }
}
