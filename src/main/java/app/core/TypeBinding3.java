/*
 * Immutable triple that ties a key class and a value class to the Glide ResourceDecoder registered
 * for them. It holds no logic.
 */
package app.core;

import com.bumptech.glide.load.ResourceDecoder;
public final class TypeBinding3 {
    public final Class keyClass;
    public final ResourceDecoder handler;
    public final Class valueClass;

    public TypeBinding3(Class keyClass, Class valueClass, ResourceDecoder handler) {
        this.keyClass = keyClass;
        this.valueClass = valueClass;
        this.handler = handler;
    }
}
