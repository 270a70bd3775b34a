// Stand-in for the Firebase Realtime Database SDK
// (com.google.firebase.database.collection.ImmutableSortedMap): the builder's key translator, which
// the program's TypeDispatcher implements, and the translator that keeps keys as they are.
package com.google.firebase.database.collection;

public abstract class ImmutableSortedMap<K, V> {
    public static final class Builder {
        public interface KeyTranslator<C, D> {
            D translate(C key);
        }

        private Builder() {
        }

        public static Object aa(Object key) {
            return key;
        }
    }
}
