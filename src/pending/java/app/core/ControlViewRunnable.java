/*
 * Runnable that performs one action on a player control view, chosen by the action code.
 */
package app.core;

import androidx.media3.ui.LegacyPlayerControlView;

public final class ControlViewRunnable implements Runnable {
   public final int action;
   public final LegacyPlayerControlView controlView;

   public ControlViewRunnable(LegacyPlayerControlView view, int action) {
      this.action = action;
      this.controlView = view;
   }

   @Override
   public final void run() {
      switch (this.action) {
         case 0:
            LegacyPlayerControlView.aa(this.controlView);
            break;
         // Any code other than 0 hides the control view.
         default:
            this.controlView.hide();
      }
   }
}
