package app.core;

import android.content.Context;

/**
 * Holds a context and two ObjectPool instances. All three are set once and never reassigned.
 */
public final class ContextFactories {
    public final ObjectPool firstFactory;
    public final ObjectPool secondFactory;
    public final Context context;

    public ContextFactories(Context context, ObjectPool firstFactory, ObjectPool secondFactory) {
        this.context = context;
        this.firstFactory = firstFactory;
        this.secondFactory = secondFactory;
    }
}
