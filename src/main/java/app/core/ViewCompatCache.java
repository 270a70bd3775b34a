package app.core;

import android.view.View;

import java.util.WeakHashMap;

/**
 * Transition names set on views, kept weakly.
 */
public final class ViewCompatCache {
    public static final WeakHashMap<View, String> cache = new WeakHashMap<>();
}
