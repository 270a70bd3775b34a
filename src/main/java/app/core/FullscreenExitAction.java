/*
 * Wraps a call to ModernSeriesFragment.exitTrailerFullscreen as a zero-argument Kotlin function.
 * Code that takes a Function0 can run it later with the fragment, fullscreen container, player and
 * player view captured at construction.
 */
package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.AdaptedFunctionReference;

import android.widget.FrameLayout;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

// Function reference that leaves fullscreen trailer playback.
public final class FullscreenExitAction extends AdaptedFunctionReference implements Function0 {
    public final ModernSeriesFragment fragment;
    public final FrameLayout fullscreenContainer;
    public final ExoPlayer player;
    public final PlayerView playerView;
    public FullscreenExitAction(ModernSeriesFragment fragment, FrameLayout fullscreenContainer, ExoPlayer player, PlayerView playerView) {
        // Arity 0 plus the owner class, name and signature strings of the referenced function.
        super(0, AppUtils2.class, "exitFullscreen", "playTrailerFullscreen$exitFullscreen(Lcom/example/tvapp/tv/fragments/ModernSeriesFragment;Landroid/widget/FrameLayout;Landroidx/media3/exoplayer/ExoPlayer;Landroidx/media3/ui/PlayerView;)V", 0);
        this.fragment = fragment;
        this.fullscreenContainer = fullscreenContainer;
        this.player = player;
        this.playerView = playerView;
    }

    @Override
    public final Object invoke() {
        // The four captured values are passed unchanged on every call; returning Unit.INSTANCE
        // gives the Kotlin Unit result that Function0 callers expect.
        ModernSeriesFragment.exitTrailerFullscreen(fragment, fullscreenContainer, player, playerView);
        return Unit.INSTANCE;
    }
}
