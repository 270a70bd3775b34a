/*
 * Resolves fragment classes by name and caches each result per class loader, so repeated lookups
 * skip reflection. The cache is a static two-level map from class loader to a map of name to
 * Class, and it is built lazily on first use for each loader.
 */
package app.core;

import androidx.collection.SimpleArrayMap;

public final class FragmentClassLoader {
    /**
     * Shared by every instance; the host field plays no part in lookups.
     */
    public static final SimpleArrayMap classCache = new SimpleArrayMap();
    public final androidx.fragment.app.FragmentManager host;

    public FragmentClassLoader(androidx.fragment.app.FragmentManager host) {
        this.host = host;
    }

    public static Class loadFragmentClass(String fname, ClassLoader classLoader) throws ClassNotFoundException {
        SimpleArrayMap swatchMap = classCache;
        SimpleArrayMap loaderCache = (SimpleArrayMap) swatchMap.get(classLoader);
        if (loaderCache == null) {
            loaderCache = new SimpleArrayMap();
            swatchMap.put(classLoader, loaderCache);
        }
        Class cls = (Class) loaderCache.get(fname);
        if (cls == null) {
            // Passing false loads the class without running its static initialisers. A failed
            // lookup throws before anything is stored, so the next call for that name tries again.
            cls = Class.forName(fname, false, classLoader);
            loaderCache.put(fname, cls);
        }
        return cls;
    }

    /**
     * Turns lookup failures into Fragment.InstantiationException, with the fragment name in the message.
     */
    public static Class loadFragmentClassOrThrow(String fname, ClassLoader classLoader) {
        try {
            return loadFragmentClass(fname, classLoader);
        } catch (ClassNotFoundException e) {
            throw new androidx.fragment.app.Fragment.InstantiationException(StringUtils.concat("Unable to instantiate fragment ", fname, ": make sure class name exists"), e);
        } catch (ClassCastException e) {
            throw new androidx.fragment.app.Fragment.InstantiationException(StringUtils.concat("Unable to instantiate fragment ", fname, ": make sure class is a valid subclass of Fragment"), e);
        }
    }
}
