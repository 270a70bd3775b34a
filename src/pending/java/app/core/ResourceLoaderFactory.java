/*
 * Serves two roles for Glide: it wraps decoded resources for the stored Resources, and it chooses
 * a model loader by resourceType.
 */
package app.core;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Options;

import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.net.Uri;

import java.io.InputStream;

public final class ResourceLoaderFactory implements Transformer, RouteResolver {
    public final Resources resources;
    public final int resourceType;

    public ResourceLoaderFactory(Resources resources, int i) {
        this.resourceType = i;
        this.resources = resources;
    }

    @Override // app.core.Transformer
    public Resource transform(Resource resourceConsumer, Options options) {
        // A null resource gives null. Any other resource is wrapped together with the Resources.
        if (resourceConsumer != null) {
            return new ResourceDrawableResult(this.resources, resourceConsumer);
        }
        return null;
    }

    @Override // app.core.RouteResolver
    public ModelLoader resolve(MediaStateManager multiClassKeyFactory) {
        // Type 1 delegates to the Uri-to-AssetFileDescriptor loader and type 2 to the
        // Uri-to-InputStream loader. Any other value uses PassThroughLoader.INSTANCE.
        switch (resourceType) {
            case 1:
                return new ContextFactory(this.resources, multiClassKeyFactory.getModelLoader(Uri.class, AssetFileDescriptor.class));
            case 2:
                return new ContextFactory(this.resources, multiClassKeyFactory.getModelLoader(Uri.class, InputStream.class));
            default:
                return new ContextFactory(this.resources, PassThroughLoader.INSTANCE);
        }
    }
}
