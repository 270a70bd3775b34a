/*
 * Static bridges from the app's content wrappers to the platform View receive-content calls.
 * performReceiveContent turns the payload into a platform ContentInfo, hands it to the view and
 * maps the leftover back, and the listener setter wraps the app listener in an adapter or clears
 * it.
 */
package app.core;

import android.view.ContentInfo;
import android.view.View;

import java.util.Objects;

public abstract class ViewReceiveContent {
   public static String[] getReceiveContentMimeTypes(View view) {
      return view.getReceiveContentMimeTypes();
   }

   public static DelegateWrapper performReceiveContent(View view, DelegateWrapper payload) {
      ContentInfo info = payload.delegate.toContentInfo();
      Objects.requireNonNull(info);
      info = (ContentInfo)info;
      ContentInfo remaining = view.performReceiveContent(info);
      // The view returns null when it consumed everything, and returns the same instance when it
      // consumed nothing; in that case the caller gets its original wrapper back rather than a new
      // one.
      if(remaining == null) {
         return null;
      } else {
         return remaining == info ? payload : new DelegateWrapper(new PlatformContentInfo(remaining));
      }
   }

   public static void setOnReceiveContentListener(View view, String[] mimeTypes, OnReceiveContentListener2 listener) {
      if(listener == null) {
         // Passing null removes any listener already set for the view.
         view.setOnReceiveContentListener(mimeTypes, null);
      } else {
         view.setOnReceiveContentListener(mimeTypes, new ContentReceiverAdapter(listener));
      }

   }
}
