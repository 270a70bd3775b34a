/*
 * Draw listener that, on each draw pass of the view, posts a new PooledTask to the main thread.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

public final class DrawPostListener implements ViewTreeObserver.OnDrawListener {
   public final ViewDrawTracker owner;
   public final View view;

   public DrawPostListener(ViewDrawTracker viewDrawTracker, View view) {
      this.owner = viewDrawTracker;
      this.view = view;
   }

   @Override
   public final void onDraw() {
      PooledTask task = new PooledTask(DrawPostListener.this, DrawPostListener.this, 6, false);
      // Posting to a main-looper Handler queues the task so it runs after the current draw instead
      // of inside onDraw.
      new Handler(Looper.getMainLooper()).post(task);
   }
}
