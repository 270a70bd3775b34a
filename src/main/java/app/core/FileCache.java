package app.core;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;

/**
 * Files are addressed by Key; only clear() acts without a key.
 */
public abstract interface FileCache {
  public abstract File fileFor(Key cacheKey);

  public abstract void write(Key cacheKey, DiskCache.Writer writer);

  public abstract void clear();
}
