package app.core;

import com.bumptech.glide.load.Options;

/**
 * The loader LoaderRegistry hands out when every match is still being built higher up the stack:
 * it handles no model and makes no request.
 */
public final class EmptyLoader implements ModelLoader {
    public final int kind;

    public EmptyLoader(int kind) {
        this.kind = kind;
    }

    @Override
    public RequestBundle buildLoadData(Object model, int width, int height, Options options) {
        return null;
    }

    @Override
    public boolean canHandle(Object model) {
        return false;
    }
}
