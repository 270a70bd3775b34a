/*
 * Holds a context, volatile so other threads see the latest value, and a copy-on-write listener
 * set whose iteration does not fail when the set changes concurrently.
 */
package app.core;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArraySet;

public final class ListenerRegistry {
    public volatile Context context;
    public final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet();
}
