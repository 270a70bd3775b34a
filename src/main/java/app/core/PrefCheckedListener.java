package app.core;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

/**
 * Stores a settings switch's state in the given preferences; kind 1 is the subtitle background.
 */
public final class PrefCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final SharedPreferences prefs;
    public final int kind;

    public PrefCheckedListener(SharedPreferences prefs, int kind) {
        this.prefs = prefs;
        this.kind = kind;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        if (this.kind == 1) {
            this.prefs.edit().putBoolean("subtitle_background_enabled", checked).apply();
        }
    }
}
