/*
 * Tears down a VLC MediaPlayer and its LibVLC instance, then reports completion through a Handler.
 * run stops and releases the player and then releases LibVLC. It then removes the pending cleanup
 * runnable from the handler and posts a TaskRunnable carrying the reporter, the view reference and
 * the CompletableDeferred.
 */
package app.core;

import android.os.Handler;

import java.lang.ref.WeakReference;

import kotlinx.coroutines.CompletableDeferred;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.MediaPlayer;

public final class PlayerReleaseTask implements Runnable {
    public final MediaPlayer player;
    public final VlcEventReporter logger;
    public final LibVLC libVlc;
    public final Handler handler;
    public final Runnable cleanup;
    public final WeakReference viewRef;
    public final CompletableDeferred completion;

    public PlayerReleaseTask(MediaPlayer mediaPlayer, VlcEventReporter vlcEventReporter, LibVLC libVLC, Handler handler, ActionRunnable2 actionRunnable2, WeakReference weakReference, CompletableDeferred completableDeferred) {
        this.player = mediaPlayer;
        this.logger = vlcEventReporter;
        this.libVlc = libVLC;
        this.handler = handler;
        this.cleanup = actionRunnable2;
        this.viewRef = weakReference;
        this.completion = completableDeferred;
    }

    @Override
    public final void run() {
        MediaPlayer mediaPlayer = this.player;
        VlcEventReporter vlcEventReporter = this.logger;
        // Each teardown step has its own try block, so a throw from stop still lets both releases
        // run. Each failure is reported with its own code.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Throwable th) {
                vlcEventReporter.reportError(9, th);
            }
        }
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Throwable th2) {
                vlcEventReporter.reportError(10, th2);
            }
        }
        // LibVLC is released after the player, so the library is the last thing torn down.
        LibVLC libVLC = this.libVlc;
        if (libVLC != null) {
            try {
                libVLC.release();
            } catch (Throwable th3) {
                vlcEventReporter.reportError(11, th3);
            }
        }
        Runnable runnable = this.cleanup;
        Handler handler = this.handler;
        // Removing the cleanup runnable keeps it from running after this teardown. The follow-up
        // is posted on the same handler, so it runs after this task.
        handler.removeCallbacks(runnable);
        handler.post(new TaskRunnable(vlcEventReporter, this.viewRef, this.completion, 24));
    }
}
