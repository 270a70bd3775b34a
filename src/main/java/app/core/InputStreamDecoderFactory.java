/*
 * Supplies Glide DataRewinders for InputStream data by wrapping each stream in an
 * InputStreamRewinder backed by the ArrayPool given at construction.
 */
package app.core;

import com.bumptech.glide.load.data.DataRewinder;
import com.bumptech.glide.load.data.InputStreamRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.InputStream;

public final class InputStreamDecoderFactory implements ValueConverter {

    public final ArrayPool registry;

    public InputStreamDecoderFactory(final ArrayPool bundleCache) {
        this.registry = bundleCache;
    }

    @Override
    public final Class valueType() {
        // Tells the caller which data type convert accepts; any other object makes convert fail on
        // its cast.
        return InputStream.class;
    }

    @Override
    public final DataRewinder convert(final Object data) {
        final InputStream input = (InputStream) data;

        return new InputStreamRewinder(input, this.registry);
    }
}
