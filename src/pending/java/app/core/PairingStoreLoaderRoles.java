package app.core;

import androidx.emoji2.text.EmojiCompat;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The library roles of PairingStore that nothing in the tree constructs (no caller passes modes
 * 3-5 or 8-11, and nothing registers it as a loader), split out word for word: Glide's resource
 * loader factories and resource opener (modes 3-5 direct resources, 8-10 media-store thumbnails,
 * 11 and the rest resource uris) and EmojiCompat's metadata loader. Stays out of the build.
 */
public final class PairingStoreLoaderRoles implements RouteResolver, EmojiCompat.MetadataRepoLoader {
    public final int mode;

    public Context context;

    public PairingStoreLoaderRoles(Context context, int i) {
        this.mode = i;
        this.context = context;
    }

    @Override
    public ModelLoader resolve(LoaderRegistry registry) {
        // Modes 3-5 pass this store as the loader, 8-10 pick IndexedModelLoader index 0-2, 11
        // loads Integer as AssetFileDescriptor, any other loads Integer as InputStream.
        switch (mode) {
            case 3:
            case 4:
            case 5:
                {
                    Context context = this.context;
                    return new ContextFactory(context, this);
                }
            case 8:
                {
                    Context context = this.context;
                    return new IndexedModelLoader(context, 0);
                }
            case 9:
                {
                    Context context = this.context;
                    return new IndexedModelLoader(context, 1);
                }
            case 10:
                {
                    Context context = this.context;
                    return new IndexedModelLoader(context, 2);
                }
            case 11:
                {
                    ModelLoader loader = registry.getModelLoader(Integer.class, AssetFileDescriptor.class);
                    Context context = this.context;
                    return new ContextFactory(context, loader);
                }
            default:
                {
                    Context context = this.context;

                    ModelLoader loader = registry.getModelLoader(Integer.class, InputStream.class);
                    return new ContextFactory(context, loader);
                }
        }
    }

    @Override
    public void load(EmojiCompat.MetadataRepoLoaderCallback callback) {

        NamedThreadFactory2 threadFactory = new NamedThreadFactory2();
        threadFactory.namePrefix = "EmojiCompatInitializer";
        threadFactory.priority = 0;
        // At most one thread, created on demand and ended after 15 s idle (core timeout allowed).
        // The deque is unbounded, so extra tasks queue instead of being rejected.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque(), threadFactory);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        threadPoolExecutor.execute(new IndexedTask(this, callback, threadPoolExecutor, 6));
    }

    /**
     * Must agree per mode with openRaw and closeResource.
     */
    public Class getResourceType() {
        switch (mode) {
            case 3:
                return AssetFileDescriptor.class;
            case 4:
                return Drawable.class;
            default:
                return InputStream.class;
        }
    }

    /**
     * The object must come from openRaw under the same mode, or the cast throws
     * ClassCastException.
     */
    public void closeResource(Object obj) throws IOException {
        switch (mode) {
            case 3:
                ((AssetFileDescriptor) obj).close();
                return;
            case 4:
                // drawables hold nothing to release
                return;
            default:
                InputStream it = (InputStream) obj;
                it.close();
                return;
        }
    }

    public Object openRaw(Resources resources, int id, Resources.Theme theme) {
        switch (mode) {
            case 3:
                // openRawResourceFd works only for resources stored uncompressed.
                return resources.openRawResourceFd(id);
            case 4:
                {
                    Context context = this.context;
                    return com.bumptech.glide.load.resource.drawable.DrawableDecoderCompat.getDrawable(context, id, theme);
                }
            default:
                return resources.openRawResource(id);
        }
    }
}
