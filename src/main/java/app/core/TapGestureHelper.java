/*
 * Wraps a GestureDetector whose TapGestureListener receives the single-tap, double-tap and
 * long-press callbacks together with this helper, and can abort a gesture that is in progress.
 */
package app.core;

import kotlin.jvm.functions.Function0;

import android.content.Context;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public final class TapGestureHelper {
   public final GestureDetector gestureDetector;
   public final float touchSlop;
   public boolean tracking;
   public float downX;
   public float downY;

   public TapGestureHelper(final Context context, final kotlin.jvm.functions.Function2 onSingleTap, final Function0 onDoubleTap, final kotlin.jvm.functions.Function2 onLongPress) {
      super();
      // The platform's scaled touch slop, in pixels, for this context.
      this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
      this.gestureDetector = new GestureDetector(context, new TapGestureListener(onSingleTap, this, onDoubleTap, onLongPress));
   }

   /**
    * Clears tracking and feeds the detector a synthetic ACTION_CANCEL (action 3) at the current
    * uptime, so it drops any pending tap and long-press state. The event is recycled even if the
    * detector throws.
    */
   public final void cancelGesture() {
      this.tracking = false;
      long now = SystemClock.uptimeMillis();
      MotionEvent event = MotionEvent.obtain(now, now, 3, 0.0F, 0.0F, 0);

      try {
         this.gestureDetector.onTouchEvent(event);
      } finally {
         event.recycle();
      }

   }
}
