/*
 * Wraps any non-null object as a Glide cache key. The disk-cache digest is fed the Key.CHARSET
 * bytes of the object's toString, while equals and hashCode delegate to the object itself, so disk
 * lookups follow toString and memory lookups follow equals.
 */
package app.core;

import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

public final class ObjectCacheKey implements Key {
    public final Object key;

    public ObjectCacheKey(Object obj) {
        // A null object is rejected here, so the later methods can dereference key without checks.
        Preconditions.checkNotNull(obj, "Argument must not be null");
        this.key = obj;
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(this.key.toString().getBytes(Key.CHARSET));
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof ObjectCacheKey) {
            return this.key.equals(((ObjectCacheKey) obj).key);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.key.hashCode();
    }

    @Override
    public final String toString() {
        return "ObjectKey{object=" + this.key + "}";
    }
}
