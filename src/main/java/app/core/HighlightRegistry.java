package app.core;

import androidx.recyclerview.widget.RecyclerView;

import java.util.WeakHashMap;

import kotlin.jvm.functions.Function0;

/**
 * The latest highlight request per RecyclerView. Each request gets a new tag, so tasks still
 * pending for an older request see another tag and stop.
 */
public final class HighlightRegistry {
    public static final WeakHashMap<RecyclerView, Integer> highlights = new WeakHashMap<>();
    public static int nextTag;

    private HighlightRegistry() {
    }

    /**
     * Brings the item at position into view once condition holds; retries counts the attempts
     * already made.
     */
    public static void scheduleHighlight(RecyclerView view, int position, int retries, Function0 condition) {
        int tag = ++nextTag;
        highlights.put(view, tag);
        view.post(new RecyclerHighlightTask(view, tag, condition, retries, position));
    }

    public static void scrollToPosition(RecyclerView view, int position, int retries, Function0 condition) {
        scheduleHighlight(view, position, retries, condition);
    }
}
