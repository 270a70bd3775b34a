package app.core;

import android.view.View;

import com.renmerix.mooda.tv.activities.MainActivity;
import com.renmerix.mooda.tv.activities.MoviePlayerActivity;

/**
 * DeferredUiTask's kinds 0 and 2 and DeferredAction's kind 1, split out word for word: steps of
 * another build's main screen (an info text behind shouldHideInfo/hideInfo) and movie player (its
 * VLC session's loading state and playback failure). The MainActivity here has no such info step,
 * and the MoviePlayerActivity here plays VLC through VlcPlayer without a session (no
 * isVlcSessionCurrent, handlePlaybackFailure, DEFAULT_INDEX or loadingView); nothing constructs
 * these kinds (the series player's VlcSessionDeferredCallback builds kind 3). Stays out.
 */
public final class LeftOutDeferredKinds {

    // DeferredUiTask's kind 0.
    public static void showInfo(Object target, Object payload, boolean enabled) {
                MainActivity activity = (MainActivity) target;
                // When the activity asks to hide info, the payload and enabled are ignored.
                if (activity.shouldHideInfo()) {
                    activity.hideInfo();
                } else {
                    String text = (String) payload;
                    // Null or blank text keeps the previous text, but the view is still made
                    // visible.
                    if (text != null && !StringUtils3.isBlank(text)) {
                        activity.infoTextView.setText(text);
                    }
                    activity.infoTextView.setVisibility(View.VISIBLE);
                    activity.infoDetailView.setVisibility(enabled ? View.VISIBLE : View.GONE);
                }
    }

    // DeferredUiTask's kind 2.
    public static void updateLoading(Object target, Object payload, boolean enabled) {
                MoviePlayerActivity m = (MoviePlayerActivity) target;
                // A key that is no longer current belongs to an earlier playback, so the update is
                // dropped.
                if (MoviePlayerActivity.isVlcSessionCurrent(m, (Long) payload)) {
                    if (enabled) {
                        m.loadingView.setVisibility(View.VISIBLE);
                    } else {
                        m.hideLoading();
                        m.startProgressUpdates();
                    }
                }
    }

    // DeferredAction's kind 1.
    public static void reportFailure(Object target, Object source, Object extra, Object payload, int index) {
                int i = MoviePlayerActivity.DEFAULT_INDEX;
                MoviePlayerActivity moviePlayerActivity = (MoviePlayerActivity) target;
                moviePlayerActivity.handlePlaybackFailure((Throwable) source, (String) extra, (Long) payload, index);
    }
}
