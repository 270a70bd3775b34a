/*
 * Handles a tap on one row of a subtitle picker dialog. The row's position is looked up in a list
 * of track-group indices: -1 turns subtitles off, and any other value selects that group on the
 * player's text renderer. The selection is made through the DefaultTrackSelector parameters and
 * saved as a preference. The dialog closes in every case, including on failure.
 */
package app.core;

import android.app.Dialog;
import android.view.View;

import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.trackselection.MappingTrackSelector;
import androidx.media3.exoplayer.trackselection.TrackSelector;

import com.renmerix.mooda.tv.activities.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class SubtitleTrackClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final Dialog dialog;
    public final int position;
    /**
     * Maps each dialog row position to a text track-group index, where -1 stands for the off
     * entry.
     */
    public final List trackIndices;

    public SubtitleTrackClickListener(ArrayList arrayList, int i, MainActivity mainActivity, Dialog dialog) {
        this.trackIndices = arrayList;
        this.position = i;
        this.activity = mainActivity;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AtomicInteger counter = MainActivity.instanceCounter;
        DefaultTrackSelector.Parameters.Builder buildUpon;
        // The -1 entry skips track selection and hands off to the activity's disable path.
        if (((Number) this.trackIndices.get(this.position)).intValue() == -1) {
            this.activity.disableSubtitles();
        } else {
            int intValue = ((Number) this.trackIndices.get(this.position)).intValue();
            try {
                ExoPlayer exoPlayer = this.activity.player;
                if (exoPlayer != null) {
                    TrackSelector trackSelector = exoPlayer.getTrackSelector();
                    // Overrides can only be set on a DefaultTrackSelector; with no player, another
                    // selector, or no mapped info yet, nothing is changed but the dialog still
                    // closes.
                    DefaultTrackSelector defaultTrackSelector = trackSelector instanceof DefaultTrackSelector ? (DefaultTrackSelector) trackSelector : null;
                    if (defaultTrackSelector != null) {
                        MappingTrackSelector.MappedTrackInfo currentMappedTrackInfo = defaultTrackSelector.getCurrentMappedTrackInfo();
                        if (currentMappedTrackInfo != null) {
                            int rendererCount = currentMappedTrackInfo.getRendererCount();
                            for (int i = 0; i < rendererCount; i++) {
                                // Renderer type 3 is the text renderer
                                if (currentMappedTrackInfo.getRendererType(i) == 3) {
                                    // The index is looked up among the text renderer's groups; an
                                    // out-of-range value throws, is caught below, and is only
                                    // logged.
                                    TrackGroup trackGroup = currentMappedTrackInfo.getTrackGroups(i).get(intValue);
                                    buildUpon = defaultTrackSelector.getParameters().buildUpon();
                                    // Earlier text overrides are cleared first, so only the newly
                                    // chosen group stays forced.
                                    buildUpon.clearOverridesOfType(3);
                                    // singletonList(0) picks the first track inside the chosen
                                    // group.
                                    buildUpon.addOverride(new TrackSelectionOverride(trackGroup, Collections.singletonList(0)));
                                    // The text renderer is explicitly enabled so the override
                                    // takes effect even if the renderer was disabled before.
                                    buildUpon.setRendererDisabled(i, false);
                                    defaultTrackSelector.setParameters(buildUpon);
                                    MainActivity.debugLog("??? Subtitle track changed to group " + intValue);
                                    this.activity.saveSubtitlePreference(intValue);
                                    // Only the first text renderer found is changed.
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                String message = "\u00e2\u009d\u0152 Error selecting subtitle track: " + e.getMessage();
                MainActivity mainActivity = this.activity;
                mainActivity.getClass();
                MainActivity.debugLog(message);
            }
        }
        // This runs after both branches and after any caught error, so the picker always closes.
        this.dialog.dismiss();
    }
}
