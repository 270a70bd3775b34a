/*
 * Counts tasks started through launchTracked, and isBusy reports whether that count is nonzero.
 * The count is guarded by a lock object that bindPlayer can swap for a MediaPlayer while resetting
 * the count. launchTracked raises the count before running the block and lowers it again if the
 * block throws. On success it attaches an ActivityResultHandler built with this guard, run on a
 * ThreadPool2.
 */
package app.core;

import com.google.android.gms.tasks.Task;

import kotlin.jvm.functions.Function0;

import org.videolan.libvlc.MediaPlayer;

public final class PlayerGuard {
    public int pendingCount;
    public Object lock;

    public PlayerGuard() {
        this.lock = new Object();
    }

    public boolean isBusy() {
        synchronized (lock) {
            return pendingCount != 0;
        }
    }

    public void bindPlayer(MediaPlayer player) {
        lock = player;
        pendingCount = 0;
    }

    public Task launchTracked(Function0 block) {
        synchronized (lock) {
            // Refuses to increment past Integer.MAX_VALUE, so the counter never wraps negative.
            if (pendingCount >= Integer.MAX_VALUE) {
                throw new IllegalStateException("Check failed.".toString());
            }
            pendingCount++;
        }

        Task task;
        try {
            task = (Task) block.invoke();
        } catch (Throwable sync) {
            synchronized (lock) {
                pendingCount--;
            }
            throw sync;
        }

        task.addOnCompleteListener(
                new ThreadPool2(1),
                new ActivityResultHandler(this, 12));
        return task;
    }

    public PlayerGuard(int unused) {}
}
