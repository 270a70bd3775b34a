/*
 * Context wrapper that bundles the image-loading pieces handed in at construction (pools, engine,
 * transcode map, memory cache, decoders, target factory) around the application context.
 */
package app.core;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.List;
import java.util.Map;

public final class GlideContext extends ContextWrapper {
   /**
    * One static instance shared by every GlideContext.
    */
   public static final RequestOptions DEFAULT_OPTIONS = new RequestOptions();
   public final int logLevel;
   public final TypedFactory arrayPool;
   public final ArrayPool engine;
   public final Map transcodeRegistry;
   /**
    * The constructor does not set this, so it stays null until assigned.
    */
   public StrictKey requestManager;
   public final TypedFactory bitmapPool;
   public final CodedOutput targetFactory;
   public final MemoryCache memoryCache;
   public final List decoders;
   public final LazyDiskCacheProvider lazyOptions;

   public final Registry getOptions() {
      return (Registry) lazyOptions.get();
   }

   public GlideContext(
      Context context,
      ArrayPool engine,
      Configuration2 renderer,
      TypedFactory bitmapPool,
      TypedFactory arrayPool,
      DecoderMap transcodeRegistry,
      List decoders,
      MemoryCache memoryCache,
      CodedOutput targetFactory
   ) {
      // Wraps the application context rather than the given one, so holding this object does not
      // keep an Activity context alive.
      super(context.getApplicationContext());
      this.engine = engine;
      this.bitmapPool = bitmapPool;
      this.arrayPool = arrayPool;
      this.decoders = decoders;
      this.transcodeRegistry = transcodeRegistry;
      this.memoryCache = memoryCache;
      this.targetFactory = targetFactory;
      this.logLevel = 4;
      // getOptions casts whatever this provider returns to Registry.
      this.lazyOptions = new LazyDiskCacheProvider(renderer);
   }
}
