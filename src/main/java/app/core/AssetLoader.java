/*
 * Holds an executor, an event sink, a name, a target file and a key chosen from the running SDK
 * level, and offers two services: opening an asset as a stream through its file descriptor, and
 * posting a coded message to run on the executor. The key is fixed once in the constructor, while
 * ready starts false and cachedBytes and pending start null.
 */
package app.core;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

public final class AssetLoader {
    public final Executor executor;
    public final EventSink callback;
    public final String name;
    public final byte[] key;
    public final File file;
    public boolean ready = false;
    public byte[] cachedBytes;
    public CacheEntry[] pending;

    public AssetLoader(AssetManager am, Executor executor, EventSink callback, String name, File file) {
        this.executor = executor;
        this.callback = callback;
        this.name = name;
        this.file = file;
        byte[] tagKey = null;
        // Pick the tag for the running SDK level; none outside 24..33
        if (Build.VERSION.SDK_INT <= 33) {
            // SDK 24 and 25 share one tag, 28 to 30 share another and 31 to 33 share a third,
            // while 26 and 27 each get their own.
            switch (Build.VERSION.SDK_INT) {
                case 24:
                case 25:
                    tagKey = UiUtils2.tagBytes4;
                    break;
                case 26:
                    tagKey = UiUtils2.tagBytes3;
                    break;
                case 27:
                    tagKey = UiUtils2.tagBytes2;
                    break;
                case 28:
                case 29:
                case 30:
                    tagKey = UiUtils2.tagBytes1;
                    break;
                case 31:
                case 32:
                case 33:
                    tagKey = UiUtils2.tagBytes0;
                    break;
                default:
                    break;
            }
        }
        this.key = tagKey;
    }

    /**
     * Opening goes through openFd, which works only for assets stored uncompressed in the package.
     * Any FileNotFoundException, whatever its message, yields null instead of propagating, so
     * callers must check for null. Other IOExceptions still propagate.
     */
    public final FileInputStream openAsset(String assetPath, AssetManager am) throws IOException {
        try {
            AssetFileDescriptor afd = am.openFd(assetPath);
            return afd.createInputStream();
        } catch (FileNotFoundException notFound) {
            String message = notFound.getMessage();
            if (message != null && message.contains("compressed")) {
                EventSink eventSink = this.callback;
                eventSink.getClass();
                return null;
            }
            return null;
        }
    }

    /**
     * Wraps the code and payload in a DispatchTask with a trailing 0 and hands it to the executor,
     * so the message is handled on whatever thread the executor chooses.
     */
    public final void postMessage(int code, Serializable msgData) {
        DispatchTask r = new DispatchTask(this, code, msgData, 0);
        this.executor.execute(r);
    }
}
