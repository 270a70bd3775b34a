/*
 * Glide target that asks for the image at its original size (Integer.MIN_VALUE). When a resource
 * is ready and its request reports complete, it posts a message with what 1 and this target to a
 * main-looper Handler served by HandlerCallback(1). The resource itself is not kept, and clearing
 * does nothing.
 */
package app.core;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

public final class HandlerImageTarget extends CustomTarget {
   public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper(), new HandlerCallback(1));
   public final RequestManager callback;

   public HandlerImageTarget(RequestManager callback) {
      super(Integer.MIN_VALUE, Integer.MIN_VALUE);
      this.callback = callback;
   }

   @Override
   public void onLoadCleared(Drawable placeholder) {
   }

   @Override
   public void onResourceReady(Object resource, Transition transition) {
      EndIconDelegate request = this.request;
      if (request != null && request.isComplete()) {
         MAIN_HANDLER.obtainMessage(1, this).sendToTarget();
      }
   }
}
