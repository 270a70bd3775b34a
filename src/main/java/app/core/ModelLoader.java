/*
 * Contract for turning a model, target size and Glide options into a RequestBundle, guarded by
 * canHandle.
 */
package app.core;

import com.bumptech.glide.load.Options;

public interface ModelLoader {
    RequestBundle buildLoadData(Object model, int width, int height, Options options);

    boolean canHandle(Object model);
}
