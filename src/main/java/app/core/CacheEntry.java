/*
 * Plain holder for one cached item: tag, path, timestamp, dimensions, a size array and a TreeMap
 * index, all set by the constructor; hits starts at zero and, with level and sizes, stays mutable.
 */
package app.core;

import java.util.TreeMap;

public final class CacheEntry
{
	public final String tag;
	public final String path;
	public final long timestamp;
	public long hits;
	public int level;
	public final int width;
	public final int height;
	public int[] sizes;
	public final TreeMap index;

	public CacheEntry( String tag, String path, long timestamp, int level, int width, int height, int[] sizes, 
			TreeMap index )
	{
		this.tag = tag;
		this.path = path;
		this.timestamp = timestamp;
		this.hits = 0;
		this.level = level;
		this.width = width;
		this.height = height;
		this.sizes = sizes;
		this.index = index;
	}
}
