package app.core;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashSet;

/**
 * Holds tagged values and closeables until its owner clears it: ResourceCache.closeAll closes them,
 * then calls onCleared.
 */
public abstract class Worker {
    public final HashMap tags = new HashMap();
    public final LinkedHashSet closeables = new LinkedHashSet();
    public volatile boolean cleared;

    /**
     * Called once, after the values are closed.
     */
    public void onCleared() {
    }

    /**
     * Closes value when it is Closeable; anything else is left as is.
     */
    public static void closeValue(Object value) {
        if (value instanceof Closeable) {
            try {
                ((Closeable) value).close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
