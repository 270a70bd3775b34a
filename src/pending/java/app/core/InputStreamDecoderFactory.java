package app.core;

import java.io.InputStream;

public final class InputStreamDecoderFactory implements ValueConverter {

    public final Engine registry;

    public InputStreamDecoderFactory(final Engine bundleCache) {
        this.registry = bundleCache;
    }

    @Override
    public final Class valueType() {
        return InputStream.class;
    }

    /**
     * A non-InputStream argument fails the cast with ClassCastException.
     */
    @Override
    public final ConvertedValue convert(final Object data) {
        final InputStream input = (InputStream) data;

        return new BoundedBuffer(input, this.registry);
    }
}
