/*
 * Opens named assets from an AssetManager for the loader base class, either as file descriptors or
 * as streams, and closes them again according to the same mode.
 */
package app.core;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public final class AssetSourceLoader extends AssetLoader2 {
    // 0 opens assets as file descriptors, anything else as streams.
    public final int mode;

    public AssetSourceLoader(AssetManager assetManager, String str, int i) {
        super(0, str, assetManager);
        this.mode = i;
    }

    @Override
    public final Object openData(String str, AssetManager assetManager) throws IOException {
        // All three methods switch on the same final mode, so the type getDataClass reports and
        // the cast in closeData always match what is opened here.
        switch (this.mode) {
            case 0:
                return assetManager.openFd(str);
            default:
                return assetManager.open(str);
        }
    }

    @Override
    public final Class getDataClass() {
        switch (this.mode) {
            case 0:
                return AssetFileDescriptor.class;
            default:
                return InputStream.class;
        }
    }

    @Override
    public final void closeData(Object obj) throws IOException {
        switch (this.mode) {
            case 0:
                ((AssetFileDescriptor) obj).close();
                return;
            default:
                ((InputStream) obj).close();
                return;
        }
    }
}
