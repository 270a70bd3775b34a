/*
 * Map that memoizes its hash code: every mutating override resets the cache to 0 before
 * delegating, and hashCode recomputes it only while the cache is 0.
 */
package app.core;

import androidx.collection.SimpleArrayMap;

public final class HashCachingMap extends DecoderMap {
    public int cachedHash;

    @Override
    public final void setAll(SimpleArrayMap swatchMap) {
        this.cachedHash = 0;
        super.setAll(swatchMap);
    }

    @Override
    public final Object removeAt(int i) {
        this.cachedHash = 0;
        return super.removeAt(i);
    }

    @Override
    public final Object setAt(int i, Object value) {
        this.cachedHash = 0;
        return super.setAt(i, value);
    }

    @Override
    public final void clear() {
        this.cachedHash = 0;
        super.clear();
    }

    @Override
    public final int hashCode() {
        // 0 also means not computed, so a map whose real hash is 0 is rehashed on every call.
        if (this.cachedHash == 0) {
            this.cachedHash = super.hashCode();
        }
        return this.cachedHash;
    }

    @Override
    public final Object put(Object key, Object value) {
        this.cachedHash = 0;
        return super.put(key, value);
    }
}
