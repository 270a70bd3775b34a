package app.core;

import com.bumptech.glide.load.Options;
public interface IndexResolver extends FileEncoder {
    /**
     * Adds a single method that maps Options to an int index.
     */
    int resolveIndex(Options options);
}
