package app.core;

import android.content.Context;

import com.google.android.datatransport.runtime.time.Clock;

/**
 * Holds a context and two clocks. All three are set once and never reassigned.
 */
public final class ContextFactories {
    public final Clock firstFactory;
    public final Clock secondFactory;
    public final Context context;

    public ContextFactories(Context context, Clock firstFactory, Clock secondFactory) {
        this.context = context;
        this.firstFactory = firstFactory;
        this.secondFactory = secondFactory;
    }
}
