/*
 * Lazily creates one shared instance holding an ExecutorHolder, using double-checked locking on
 * the class; volatile makes the published instance visible to other threads.
 */
package app.core;

public final class FontManager {
    public static volatile FontManager instance;
    public final ExecutorHolder typefaceCache;

    public FontManager() {
        this.typefaceCache = new ExecutorHolder();
    }

    public static FontManager getInstance() {
        if (instance == null) {
            synchronized (FontManager.class) {
                if (instance == null) {
                    instance = new FontManager();
                }
            }
        }
        return instance;
    }
}
