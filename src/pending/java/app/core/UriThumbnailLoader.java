/*
 * ModelLoader for Uri models with three modes chosen by kind. Kind 0 accepts any media Uri and
 * always builds a bundle around a UriFetcher. Kind 1 takes media Uris without a "video" path
 * segment, and the default kind takes those with one; both build through ThumbnailLoader with
 * MediaThumbnailSource modes 0 and 1. Every bundle is keyed by an ObjectKey of the Uri, and any
 * kind other than 0 or 1 behaves like the default in both methods.
 */
package app.core;

import com.bumptech.glide.load.Options;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

public final class UriThumbnailLoader implements ModelLoader {
   public final int kind;
   public final Context context;

   public UriThumbnailLoader(Context context, int kind) {
      this.kind = kind;
      // Kinds 1 and 2 keep the application context; any other kind keeps the context as given.
      switch (kind) {
         case 1:
         case 2:
            this.context = context.getApplicationContext();
            break;
         default:
            this.context = context;
      }
   }

   @Override
   public RequestBundle buildLoadData(Object model, int width, int height, Options options) {
      switch (this.kind) {
         case 0: {
            Uri uri = (Uri)model;
            return new RequestBundle(new ObjectKey(uri), new UriFetcher(0, this.context, uri));
         }
         case 1: {
            Uri uri = (Uri)model;
            RequestBundle result = null;
            // Returns null unless neither size is Integer.MIN_VALUE and both fit within 512 by
            // 384. For example, 512x384 qualifies but 600x300 does not.
            if (width != Integer.MIN_VALUE) {
               if (height != Integer.MIN_VALUE) {
                  if (width <= 512) {
                     if (height <= 384) {
                        ObjectKey key = new ObjectKey(uri);
                        ContentResolver resolver = this.context.getContentResolver();
                        result = new RequestBundle(
                           key, ThumbnailLoader.load(this.context, uri, new MediaThumbnailSource(resolver, 0))
                        );
                     }
                  }
               }
            }

            return result;
         }
         default: {
            Uri uri = (Uri)model;
            RequestBundle result = null;
            if (width != Integer.MIN_VALUE) {
               if (height != Integer.MIN_VALUE) {
                  if (width <= 512) {
                     if (height <= 384) {
                        // This mode also needs the frame-time option to be present and exactly -1;
                        // if it is absent or holds any other value, the result is null.
                        Long frame = (Long)options.get(ThumbnailOptions.frameTimeOption);
                        if (frame != null && frame == -1L) {
                           ObjectKey key = new ObjectKey(uri);
                           ContentResolver resolver = this.context.getContentResolver();
                           result = new RequestBundle(
                              key, ThumbnailLoader.load(this.context, uri, new MediaThumbnailSource(resolver, 1))
                           );
                        }
                     }
                  }
               }
            }

            return result;
         }
      }
   }

   @Override
   public boolean canHandle(Object model) {
      switch (this.kind) {
         case 0:
            return DialogHelpers.isMediaUri((Uri)model);
         case 1: {
            Uri uri = (Uri)model;
            // Same media check as kind 0, but any Uri with a "video" path segment is rejected; the
            // default kind requires that segment instead.
            return DialogHelpers.isMediaUri(uri) && !uri.getPathSegments().contains("video");
         }
         default: {
            Uri uri = (Uri)model;
            boolean matches = false;
            if (DialogHelpers.isMediaUri(uri)) {
               if (uri.getPathSegments().contains("video")) {
                  matches = true;
               }
            }

            return matches;
         }
      }
   }
}
