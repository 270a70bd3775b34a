/*
 * Pairs a cache key with a service call, plus an extras list that is always empty. Glide's
 * Preconditions rejects a null key or call by throwing with the given message.
 */
package app.core;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;
import java.util.Collections;
import java.util.List;

public final class RequestBundle {
    public final Key request;
    public final List extras;
    public final ServiceCall options;

    public RequestBundle(Key cacheKey, ServiceCall serviceCall) {
        List emptyList = Collections.emptyList();
        Preconditions.checkNotNull(cacheKey, "Argument must not be null");
        this.request = cacheKey;
        Preconditions.checkNotNull(emptyList, "Argument must not be null");
        // Collections.emptyList is immutable, so adding to extras throws
        // UnsupportedOperationException.
        this.extras = emptyList;
        Preconditions.checkNotNull(serviceCall, "Argument must not be null");
        this.options = serviceCall;
    }
}
