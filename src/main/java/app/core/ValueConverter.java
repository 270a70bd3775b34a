/*
 * Converts a value of the type that valueType reports into a Glide DataRewinder.
 */
package app.core;

import com.bumptech.glide.load.data.DataRewinder;

public interface ValueConverter {
    DataRewinder convert(Object obj);

    Class valueType();
}
