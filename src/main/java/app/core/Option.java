/*
 * Named option whose identity is its key alone; the value and digest updater are carried along but
 * play no part in equality.
 */
package app.core;

import android.text.TextUtils;

public final class Option {
    public static final PairingRestoreHelper DEFAULT_HASHER = new PairingRestoreHelper(6);
    public volatile byte[] cachedDigest;
    public final String key;
    public final DigestUpdater updateCallback;
    public final Object value;

    public Option(String key, Object obj, DigestUpdater digestUpdater) {
        // TextUtils.isEmpty is true for null as well, so a null or empty key is rejected.
        if (!TextUtils.isEmpty(key)) {
            this.key = key;
            this.value = obj;
            this.updateCallback = digestUpdater;
            return;
        }
        throw new IllegalArgumentException("Must not be null or empty");
    }

    /**
     * Argument order is value first, key second, the reverse of the constructor.
     */
    public static Option of(Object obj, String str) {
        return new Option(str, obj, DEFAULT_HASHER);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof Option) {
            // Two options with the same key are equal even when their values differ, consistent
            // with hashCode below.
            return this.key.equals(((Option) obj).key);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.key.hashCode();
    }

    @Override
    public final String toString() {
        return StringUtils.concat(new StringBuilder("Option{key='"), this.key, "'}");
    }
}
