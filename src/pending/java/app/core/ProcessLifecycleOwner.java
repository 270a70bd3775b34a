/*
 * Process-wide singleton that counts resumed activities and feeds lifecycle events to registry,
 * which getLifecycle exposes. activityResumed reacts only to the step from zero to one resumed
 * activity, using handler to cancel a previously posted delayedPauseRunnable.
 */
package app.core;

import androidx.lifecycle.Lifecycle;

import android.os.Handler;

public final class ProcessLifecycleOwner implements LifecycleOwner {
   public static final ProcessLifecycleOwner INSTANCE = new ProcessLifecycleOwner();
   public int startedCount;
   public int resumedCount;
   public Handler handler;
   public boolean firstResume = true;
   public boolean firstStart = true;
   public final androidx.lifecycle.aa registry = new androidx.lifecycle.aa(this);
   public final ActionRunnable delayedPauseRunnable = new ActionRunnable(this, 0);
   public final BoundedBuffer fragmentCallbacks = new BoundedBuffer(this);

   public final void activityResumed() {
      ++this.resumedCount;
      // Only the 0 → 1 transition acts: the first one passes ON_RESUME to registry, later ones
      // remove any posted delayedPauseRunnable from handler, which must be non-null by then.
      if (this.resumedCount == 1) {
         if (this.firstResume) {
            this.registry.ae(Lifecycle.Event.ON_RESUME);
            this.firstResume = false;
         } else {
            Handler handler = this.handler;
            AppUtils3.checkNotNull(handler);
            handler.removeCallbacks(this.delayedPauseRunnable);
         }
      }

   }

   @Override
   public final DismissHandler getLifecycle() {
      return this.registry;
   }
}
