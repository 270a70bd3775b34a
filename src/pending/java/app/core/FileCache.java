package app.core;

import com.bumptech.glide.load.Key;

import java.io.File;

/**
 * Files are addressed by Key; only clear() acts without a key.
 */
public abstract interface FileCache {
  public abstract File fileFor(Key cacheKey);

  public abstract void write(Key cacheKey, AttributeHolder attrValue);

  public abstract void clear();
}
