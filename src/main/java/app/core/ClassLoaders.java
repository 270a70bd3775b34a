/*
 * Creates DelegateLastClassLoader instances, which search their own dex path before the parent
 * loader; init does nothing.
 */
package app.core;

import dalvik.system.DelegateLastClassLoader;

public abstract class ClassLoaders {

    public static DelegateLastClassLoader createDelegateLoader(String dexPath, ClassLoader libraryLastLoader) {
        return new DelegateLastClassLoader(dexPath, libraryLastLoader);
    }

    public static void init() {
    }
}
