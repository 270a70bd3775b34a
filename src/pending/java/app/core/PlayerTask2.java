/*
 * Performs one of four steps on a MoviePlayerActivity, chosen by action. Action 0 hides the
 * overlay, 1 handles a playback failure, 2 resets playback, and any other value exits after an
 * error. On failure, action 1 releases the player, hides the buffering and overlay views,
 * dismisses any error dialog and clears three handlers. It then shows a toast for the classified
 * error and posts action 3 to run 800 ms later, so the exit comes after the message.
 */
package app.core;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.renmerix.mooda.tv.activities.MoviePlayerActivity;
import com.renmerix.mooda.tv.utils.ContentPlaybackErrorClassifier;

public final class PlayerTask2 implements Runnable {
    public final int action;
    public final MoviePlayerActivity activity;

    public PlayerTask2(MoviePlayerActivity moviePlayerActivity, int action) {
        this.action = action;
        this.activity = moviePlayerActivity;
    }

    @Override
    public final void run() {
        View view = null;
        MoviePlayerActivity moviePlayerActivity = this.activity;
        switch (this.action) {
            case 0:
                View view2 = moviePlayerActivity.overlayView;
                if (view2 != null) {
                    view = view2;
                }
                view.setVisibility(View.GONE);
                return;
            case 1:
                // Does nothing when the player is already released or the activity is finishing or
                // destroyed. In that case no toast is shown and no exit is scheduled.
                if (moviePlayerActivity.released || moviePlayerActivity.isFinishing() || moviePlayerActivity.isDestroyed()) {
                    return;
                }
                try {
                    moviePlayerActivity.releasePlayer();
                    moviePlayerActivity.controlsShown = false;
                    View view3 = moviePlayerActivity.bufferingView;
                    if (view3 == null) {
                        view3 = null;
                    }
                    view3.setVisibility(View.GONE);
                    View view4 = moviePlayerActivity.overlayView;
                    if (view4 == null) {
                        view4 = null;
                    }
                    view4.setVisibility(View.GONE);
                    Dialog dialog = moviePlayerActivity.errorDialog;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // Drops all pending callbacks and messages on these three handlers.
                    // mainHandler is left alone, and the delayed exit below is posted to it.
                    moviePlayerActivity.uiHandler.removeCallbacksAndMessages(null);
                    moviePlayerActivity.hideHandler.removeCallbacksAndMessages(null);
                    moviePlayerActivity.progressHandler.removeCallbacksAndMessages(null);
                } catch (Exception e) {
                    Log.e("MoviePlayerActivity", "Error hiding UI after playback failure", e);
                }
                // A duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(moviePlayerActivity, moviePlayerActivity.getString(ContentPlaybackErrorClassifier.INSTANCE.toErrorStringRes(moviePlayerActivity.playbackError)), 0).show();
                // Action 3 falls to the default branch and calls exitAfterError after 800 ms.
                moviePlayerActivity.mainHandler.postDelayed(new PlayerTask2(moviePlayerActivity, 3), 800L);
                return;
            case 2:
                int i2 = MoviePlayerActivity.DEFAULT_INDEX;
                moviePlayerActivity.resetPlayback();
                return;
            default:
                int i3 = MoviePlayerActivity.DEFAULT_INDEX;
                moviePlayerActivity.exitAfterError();
                return;
        }
    }
}
