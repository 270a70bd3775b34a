package app.core;

import kotlin.jvm.functions.Function0;

import android.os.SystemClock;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Moves focus up and down a list of rows that each hold a nested horizontal list: it picks the
 * next row that is not skipped, waits until that row is ready, centres it and focuses the matching
 * item of its nested list. FocusScrollRunnable2 does the steps; only the step stored in
 * pendingScroll runs, so a newer move replaces an older one.
 */
public final class ActionCallback implements Runnable {
    // How long one move may keep retrying before it gives up.
    private static final long MOVE_TIMEOUT_MS = 1500L;

    public final RecyclerView recyclerView;
    /** The row keys, in list order. */
    public final Function0 keys;
    /** key -> Boolean: rows passed over (an empty row). */
    public final ValueFunction isSkipped;
    /** key -> Boolean: the row's items are loaded. */
    public final ValueFunction isReady;
    /** key -> asks the owner to load the row. */
    public final ValueFunction requestKey;
    /** adapter position -> the row's nested RecyclerView, or null. */
    public final ValueFunction nestedListAt;
    /** (key, itemCount) -> the position to focus in the row. */
    public final BinaryFunction childPositionFor;
    public Runnable pendingScroll;

    public ActionCallback(RecyclerView recyclerView, Function0 keys, ValueFunction isSkipped, ValueFunction isReady, ValueFunction requestKey, ValueFunction nestedListAt, BinaryFunction childPositionFor) {
        this.recyclerView = recyclerView;
        this.keys = keys;
        this.isSkipped = isSkipped;
        this.isReady = isReady;
        this.requestKey = requestKey;
        this.nestedListAt = nestedListAt;
        this.childPositionFor = childPositionFor;
    }

    /**
     * Starts a move from the row holding source by direction (-1 up, +1 down). False when source
     * is in no row or no row lies that way, so the caller can handle the key itself.
     */
    public final boolean handleFocusMove(int direction, View source) {
        View itemView = source == null ? null : this.recyclerView.findContainingItemView(source);
        if (itemView == null) {
            return false;
        }
        List keyList = (List) this.keys.invoke();
        int next = this.recyclerView.getChildAdapterPosition(itemView) + direction;
        while (next >= 0 && next < keyList.size() && (Boolean) this.isSkipped.invoke(keyList.get(next))) {
            next += direction;
        }
        String nextKey = (String) ListUtils.getOrNull(next, keyList);
        if (nextKey == null) {
            return false;
        }
        finish();
        ValueHolder4 target = new ValueHolder4();
        target.value = nextKey;
        ChannelState2 scrollIndex = new ChannelState2();
        scrollIndex.value = next;
        FocusScrollRunnable2 step = new FocusScrollRunnable2(this, SystemClock.uptimeMillis() + MOVE_TIMEOUT_MS, nextKey, target, scrollIndex, direction, new BooleanHolder(), new BooleanHolder(), new ValueHolder4(), new ValueHolder4());
        this.pendingScroll = step;
        this.recyclerView.post(step);
        return true;
    }

    /** Ends the running move, if any. */
    public final void finish() {
        Runnable step = this.pendingScroll;
        this.pendingScroll = null;
        if (step != null) {
            this.recyclerView.removeCallbacks(step);
        }
    }

    /** Any other key cancels a move in progress. */
    @Override
    public final void run() {
        finish();
    }

    public final void stop() {
        finish();
    }

    public final void execute() {
        finish();
    }

    public final void release() {
        finish();
    }
}
