package app.core;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import kotlin.jvm.functions.Function0;

/**
 * Save button of the live audio sync dialog: stores the offset the step buttons chose (when it
 * differs from the one the dialog opened with) under live_audio_delay_ms, then runs the settings
 * screen's follow-up.
 */
public final class AudioSyncSaveListener implements DialogInterface.OnClickListener {
    public final ChannelState2 state;
    public final int saved;
    public final SharedPreferences prefs;
    public final Function0 onSaved;

    public AudioSyncSaveListener(ChannelState2 state, int saved, SharedPreferences prefs, Function0 onSaved) {
        this.state = state;
        this.saved = saved;
        this.prefs = prefs;
        this.onSaved = onSaved;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int value = state.value;
        if (value != saved) {
            prefs.edit().putInt("live_audio_delay_ms", value).apply();
        }
        onSaved.invoke();
    }
}
