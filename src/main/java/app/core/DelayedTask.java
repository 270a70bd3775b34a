/*
 * Deferred playback start that fires only while the player is still in the session it was
 * scheduled for, so a task left over from an earlier session does nothing.
 */
package app.core;

public final class DelayedTask implements Runnable {
   public final int mode;
   public final long expectedVersion;
   public final VlcPlayer2 target;

   public DelayedTask(long expectedVersion, VlcPlayer2 target, int mode) {
      this.mode = mode;
      this.expectedVersion = expectedVersion;
      this.target = target;
   }

   /**
    * The two-argument form always uses mode 1, the variant that clears surfaceRetry before
    * checking.
    */
   public DelayedTask(VlcPlayer2 target, long expectedVersion) {
      this.mode = 1;
      this.target = target;
      this.expectedVersion = expectedVersion;
   }

   @Override
   public final void run() {
      switch (mode) {
         case 0:
            long currentVersion = this.target.sessionId;
            // Mode 0 skips the active-state check: with expectedVersion 5 and sessionId still 5,
            // playback starts; if sessionId has moved to 6, nothing happens.
            if (expectedVersion == currentVersion) {
               this.target.startPlayback();
            }
            break;
         case 1:
            this.target.surfaceRetry = null;
            currentVersion = this.target.sessionId;
            if (expectedVersion == currentVersion && this.target.playbackState.isActive()) {
               this.target.startPlayback();
            }
            break;
         default:
            currentVersion = this.target.sessionId;
            if (expectedVersion == currentVersion && this.target.playbackState.isActive()) {
               this.target.startPlayback();
            }
      }
   }
}
