/*
 * Wraps a Provider so its first get() result is cached and returned on every later call, using
 * double-checked locking on the volatile instance field. of() returns an existing ScopedProvider
 * unchanged, so wrapping twice adds no extra layer.
 */
package app.core;

import javax.inject.Provider;

public final class ScopedProvider implements Provider {
    public static final Object UNINITIALIZED = new Object();
    public volatile Provider factory;
    public volatile Object instance;

    public static Provider of(Provider delegate) {
        if (delegate instanceof ScopedProvider) {
            return delegate;
        }
        ScopedProvider provider = new ScopedProvider();
        provider.instance = UNINITIALIZED;
        provider.factory = delegate;
        return provider;
    }

    @Override
    public final Object get() {
        Object obj = this.instance;
        Object obj2 = UNINITIALIZED;
        if (obj == obj2) {
            synchronized (this) {
                obj = this.instance;
                if (obj == obj2) {
                    obj = this.factory.get();
                    Object obj3 = this.instance;
                    // If factory.get() re-entered get() on this thread and stored a different
                    // object, the cycle is reported. A re-entrant call that produced the same
                    // object is accepted.
                    if (obj3 != obj2 && obj3 != obj) {
                        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + obj3 + " & " + obj + ". This is likely due to a circular dependency.");
                    }
                    this.instance = obj;
                    // The factory is dropped once the instance is stored, since it is never called
                    // again.
                    this.factory = null;
                }
            }
        }
        return obj;
    }
}
