package app.core;

import java.io.File;

/**
 * Files are addressed by CacheKey; only clear() acts without a key.
 */
public abstract interface FileCache {
  public abstract File fileFor(CacheKey cacheKey);

  public abstract void write(CacheKey cacheKey, AttributeHolder attrValue);

  public abstract void clear();
}
