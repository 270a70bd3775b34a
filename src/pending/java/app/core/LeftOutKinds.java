package app.core;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import java.lang.ref.WeakReference;

import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.Job;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.material.sidesheet.SideSheetBehavior;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import com.renmerix.mooda.tv.activities.LoginActivationLayout;
import com.renmerix.mooda.tv.activities.MainActivity;
import com.renmerix.mooda.tv.activities.MoviePlayerActivity;
import com.renmerix.mooda.tv.activities.MoviePlayerActivity$startPhoneRemoteTouchSeek$1;
import com.renmerix.mooda.tv.activities.SeriesPlayerActivity;
import com.renmerix.mooda.tv.activities.SeriesPlayerActivity$startPhoneRemoteTouchSeek$1;

/**
 * Kinds that no caller builds, split out word for word; stays out of the build.
 * FocusChangeHandler's kind 1 (a dashboard card's focus border, elevation and zoom): the playback
 * holder it reads (policy, enabled) is no class of the tree (the series' AutoPlayController is
 * another). PostRunnable's default kind: the side sheet's settle over Material's
 * SideSheetBehavior internals (ap, at). PostRunnable's kinds 5 and 8: the film and episode
 players' touch seek start, built only by PlayerTouchListener (another build's touch handling,
 which stays out; the players hold their own startPhoneRemoteTouchSeek). ActionRunnable2's kind 4: the film player's
 error handed to the main thread, which MoviePlayerActivity.onPlayerError writes inline. TaskRunnable3's kind 1 and its constructor:
 a live channel retry through MainActivity.retryChannel, which the activity here does not have;
 no caller builds it (MainActivity schedules its own retries). ActionRunnable2's default kind: a
 VLC release timeout that hands event 12 to a PlayerEventListener, built by no caller.
 LayoutChangeDispatcher's kind 2: the login layout's relayout, which LoginActivationLayout's own
 layout listener does.
 */
final class LeftOutKinds {
    final Object first;
    final Object second;
    final Object third;
    final Object target;
    final int value;

    LeftOutKinds(Object first, Object second, Object third, Object target, int value) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.target = target;
        this.value = value;
    }

    /** Kind 1: card focus border, elevation and zoom. */
    private void cardFocus(View v, boolean hasFocus) {
        AutoPlayController playback = (AutoPlayController) first;
        DashboardFragment fragment = (DashboardFragment) playback.policy;
        // Returns before any border, elevation or zoom is applied when isTelevision() is true.
        if (fragment.isTelevision()) return;

        if (hasFocus) {
            if (playback.enabled) {
                ((DashboardFragment) playback.policy).resetScroll();
            } else {
                ((DashboardFragment) playback.policy).hideDetail();
            }
        }

        // Passing null on blur removes the border set while focused.
        GradientDrawable foreground =
                hasFocus ? DashboardFragment.createBorderDrawable(fragment, 14) : null;
        FrameLayout card = (FrameLayout) second;
        card.setForeground(foreground);
        card.setTranslationZ(hasFocus ? fragment.dpToPx(12) : 0f);

        // The overlay zooms 12% over 230 ms, while the card zooms only 4.5% over 170 ms.
        float overlayScale  = hasFocus ? 1.12f : 1.0f;
        float overlayScale2 = hasFocus ? 1.12f : 1.0f;
        ((ImageView) third).animate()
                .scaleX(overlayScale)
                .scaleY(overlayScale2)
                .setDuration(230L)
                .setInterpolator(new DecelerateInterpolator())
                .start();

        float cardScale  = hasFocus ? 1.045f : 1.0f;
        float cardScale2 = hasFocus ? 1.045f : 1.0f;
        // Lifts the card 2 dp while focused; blur returns every animated property to its rest
        // value.
        float cardTranslY = hasFocus ? -fragment.dpToPx(2) : 0f;
        card.animate()
                .scaleX(cardScale)
                .scaleY(cardScale2)
                .translationY(cardTranslY)
                .setDuration(170L)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    /** PostRunnable's default kind. */
    public final void run() {
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) this.target;
                View view2 = (View) sideSheetBehavior.ap.get();
                // When the referenced view is null, the call is skipped.
                if (view2 != null) {
                    sideSheetBehavior.at(view2, false, this.value);
                    return;
                }
                return;
    }

    /** PostRunnable's kinds 5 and 8. */
    public final void touchSeek(int kind) {
        switch (kind) {
            case 5:
                MoviePlayerActivity moviePlayerActivity = (MoviePlayerActivity) this.target;
                // Any running touch seek is cancelled first, so only one repeating seek is ever
                // scheduled.
                moviePlayerActivity.cancelTouchSeek();
                moviePlayerActivity.touchSeekActive = true;
                moviePlayerActivity.touchSeekDirection = this.value;
                moviePlayerActivity.touchSeekCount = 0;
                // The start position stays 0 when the active player is null.
                long j = 0;
                if (moviePlayerActivity.useVlc) {
                    VlcPlayer vlcPlayer = moviePlayerActivity.vlcPlayer;
                    if (vlcPlayer != null) {
                        j = vlcPlayer.getTime();
                    }
                } else {
                    Player player = moviePlayerActivity.exoPlayer;
                    if (player != null) {
                        j = player.getCurrentPosition();
                    }
                }
                moviePlayerActivity.touchSeekStartPosition = j;
                // The first step is applied at once; later steps come from the runnable posted
                // after touchSeekDelay.
                moviePlayerActivity.applyTouchSeek(this.value);
                moviePlayerActivity.touchSeekRunnable = new MoviePlayerActivity$startPhoneRemoteTouchSeek$1(moviePlayerActivity, this.value);
                moviePlayerActivity.seekHandler.postDelayed(moviePlayerActivity.touchSeekRunnable, moviePlayerActivity.touchSeekDelay);
                return;
            case 8:
                // Same touch-seek start as the movie player branch, for the series player.
                SeriesPlayerActivity seriesPlayerActivity = (SeriesPlayerActivity) this.target;
                seriesPlayerActivity.cancelTouchSeek();
                seriesPlayerActivity.touchSeekActive = true;
                seriesPlayerActivity.touchSeekDirection = this.value;
                seriesPlayerActivity.touchSeekCount = 0;
                long j2 = 0;
                if (seriesPlayerActivity.useVlc) {
                    VlcPlayer vlcPlayer2 = seriesPlayerActivity.vlcPlayer;
                    if (vlcPlayer2 != null) {
                        j2 = vlcPlayer2.getTime();
                    }
                } else {
                    Player player2 = seriesPlayerActivity.exoPlayer;
                    if (player2 != null) {
                        j2 = player2.getCurrentPosition();
                    }
                }
                seriesPlayerActivity.touchSeekStartPosition = j2;
                seriesPlayerActivity.applyTouchSeek(this.value);
                seriesPlayerActivity.touchSeekRunnable = new SeriesPlayerActivity$startPhoneRemoteTouchSeek$1(seriesPlayerActivity, this.value);
                seriesPlayerActivity.seekHandler.postDelayed(seriesPlayerActivity.touchSeekRunnable, seriesPlayerActivity.touchSeekDelay);
                return;
        }
    }

    /** ActionRunnable2's kind 4 (first, id, third as ActionRunnable2 holds them). */
    public final void playerError(Object second, long id) {
        switch (4) {
            case 4:
                MoviePlayerActivity moviePlayerActivity = (MoviePlayerActivity) this.first;
                int i2 = MoviePlayerActivity.DEFAULT_INDEX;
                moviePlayerActivity.onPlayerError((ExoPlayer) this.second, this.id, (PlaybackException) this.third);
                return;
        }
    }

    /** TaskRunnable3's kind 1. */
    static final class ChannelRetry {
   public final int kind;
   public final Object subject;
   public final Object payload;
   public final int first;
   public final int second;

   /**
    * Kind 1: first is the attempt count, passed on incremented, and second is the first argument
    * to retryChannel.
    */
   public ChannelRetry(int first, int second, Channel2 channel, MainActivity activity) {
      this.kind = 1;
      this.first = first;
      this.second = second;
      this.subject = activity;
      this.payload = channel;
   }

   public void run() {
      switch (this.kind) {
         case 1: {
            int attempt = this.first;
            MainActivity activity = (MainActivity) this.subject;
            MainActivity.retryChannel(this.second, attempt + 1, (Channel2) this.payload, activity);
            break;
         }
      }
   }
    }

    /** ActionRunnable2's default kind (first, second, third, id as ActionRunnable2 holds them). */
    public final void releaseTimeout(long id) {
                VlcPlayer player = (VlcPlayer) ((WeakReference) this.first).get();
                Job job = (CompletableDeferred) this.second;
                // Event 12 fires only if the player still exists and is in the same release cycle
                // (releaseToken equals id). It must also still be releasing, with the same
                // deferred, which must not be completed.
                if (job == null || job.isCompleted() || player == null || player.getReleaseToken() != this.id || !player.getReleasing() || player.getReleaseDeferred() != job) {
                    return;
                }
                ((PlayerEventListener) this.third).onEvent(12, null);
                return;
    }

    /** LayoutChangeDispatcher's kind 2. */
    public final void loginRelayout(Object target) {
                LoginActivationLayout loginActivationLayout = (LoginActivationLayout) target;
                // While layoutPending stays set, further layout changes post nothing more.
                if (!loginActivationLayout.layoutPending) {
                    loginActivationLayout.layoutPending = true;
                    DelayedRunnable2 runnable = new DelayedRunnable2(loginActivationLayout, 20);
                    loginActivationLayout.root.post(runnable);
                }
                return;
    }
}
