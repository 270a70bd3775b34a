package app.core;

/**
 * Implementations may cast model unchecked; UriModelLoader casts it to Uri.
 */
public interface ModelLoader {
    LoadData buildLoadData(Object model, int width, int height, DecodeOptions options);

    boolean canHandle(Object model);
}
