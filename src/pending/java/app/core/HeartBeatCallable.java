/*
 * Adapts a heartbeat controller call to Callable: mode 0 runs DefaultHeartBeatController.aa on the
 * stored controller, and any other mode runs ad.
 */
package app.core;

import com.google.firebase.heartbeatinfo.DefaultHeartBeatController;

import java.util.concurrent.Callable;

public final class HeartBeatCallable implements Callable {
  public final int mode;
  
  public final DefaultHeartBeatController controller;
  
  public HeartBeatCallable(DefaultHeartBeatController controller, int mode) {
    this.mode = mode;
    this.controller = controller;
  }
  
  @Override
  public final Object call() {
      switch (this.mode) {
          // Although listed first, this branch handles every non-zero mode.
          default:
              return DefaultHeartBeatController.ad(this.controller);
          case 0:
              break;
      }

      return DefaultHeartBeatController.aa(this.controller);
  }
}
