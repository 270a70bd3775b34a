/*
 * A Supplier that defers one of nine calls chosen by kind, casting source and argument to the
 * types that call needs. Kind 0 calls ProgressiveMediaSource.Factory.ab with a Supplier and a
 * Consumer. Kinds 1 to 5, 7 and 8 call static SimpleBasePlayer helpers with a State plus a size,
 * metadata, surface holder, surface view, audio attributes, playback parameters or track selection
 * parameters. Kind 6 passes the player and then a State.
 */
package app.core;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.SimpleBasePlayer;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.Size;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;

public final class PlayerStateSupplier2 implements Supplier {
    public final int kind;
    public final Object source;
    public final Object argument;

    /**
     * source and argument must match the casts for kind; a mismatch surfaces as ClassCastException
     * only when get runs.
     */
    public PlayerStateSupplier2(int i, Object obj, Object obj2) {
        this.kind = i;
        this.source = obj;
        this.argument = obj2;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return ProgressiveMediaSource.Factory.ab((Supplier) this.source, (Consumer) this.argument);
            case 1:
                return SimpleBasePlayer.cj((SimpleBasePlayer.State) this.source, (Size) this.argument);
            case 2:
                return SimpleBasePlayer.al((SimpleBasePlayer.State) this.source, (MediaMetadata) this.argument);
            case 3:
                return SimpleBasePlayer.ca((SimpleBasePlayer.State) this.source, (SurfaceHolder) this.argument);
            case 4:
                return SimpleBasePlayer.bz((SimpleBasePlayer.State) this.source, (SurfaceView) this.argument);
            case 5:
                return SimpleBasePlayer.az((SimpleBasePlayer.State) this.source, (AudioAttributes) this.argument);
            case 6:
                return SimpleBasePlayer.bq((SimpleBasePlayer) this.source, (SimpleBasePlayer.State) this.argument);
            case 7:
                return SimpleBasePlayer.at((SimpleBasePlayer.State) this.source, (PlaybackParameters) this.argument);
            // Any kind above 7, or any negative kind, falls into the TrackSelectionParameters
            // call.
            default:
                return SimpleBasePlayer.bk((SimpleBasePlayer.State) this.source, (TrackSelectionParameters) this.argument);
        }
    }
}
