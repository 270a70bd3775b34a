/*
 * Handles D-pad presses for one settings row: mode 0 steps the EPG hour offset, and any other mode
 * steps the subtitle font size. Each key-down reads the stored value, clamps the stepped value,
 * saves it and refreshes the overlay label. A key is consumed only when the value actually
 * changes.
 */
package app.core;

import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;

public final class PlaybackKeyListener implements View.OnKeyListener {

    public final int mode;

    public final SharedPreferences preferences;
    public final SettingsFragment overlay;

    public PlaybackKeyListener(SharedPreferences sp, SettingsFragment overlay, int mode) {
        this.mode = mode;
        this.preferences = sp;
        this.overlay = overlay;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        switch (this.mode) {
            default:
                // Only ACTION_DOWN is handled, so the ACTION_UP of the same press falls through to
                // return false.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    int current = preferences.getInt("subtitle_font_size", 18);
                    int newSize = current;
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            // Steps by 2 within 10 to 48; for example, 11 goes to 10 rather than
                            // 9, and 47 clamps to 48.
                            newSize = Math.max(10, current - 2);
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            newSize = Math.min(48, current + 2);
                            break;
                    }

                    // Other keys, or a press past a limit such as right at 48, leave the value
                    // unchanged and return false, so the event is not consumed.
                    if (newSize != current) {
                        preferences.edit().putInt("subtitle_font_size", newSize).apply();
                        overlay.textSubtitleFontSize.setText(newSize + "sp");
                        return true;
                    }
                }
                break;
            case 0:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    int current = preferences.getInt("epg_offset_hours", 0);
                    int newOffset = current;
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            // Steps by one hour within -6 to 6.
                            newOffset = Math.max(-6, current - 1);
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            newOffset = Math.min(6, current + 1);
                            break;
                    }

                    if (newOffset != current) {
                        preferences.edit().putInt("epg_offset_hours", newOffset).apply();
                        overlay.updateEpgOffsetLabel(newOffset);
                        EpgRepository fw = EpgRepository.requestLimiter.getCachedInfo("", "", "");
                        // The counter bump and the cache clear both happen while holding fw.lock,
                        // so code that synchronizes on that lock sees them change together;
                        // returning inside the block still releases the lock.
                        synchronized (fw.lock) {
                            fw.lastSyncTime++;
                            fw.cache.clear();
                            return true;
                        }
                    }
                }
                break;
        }
        return false;
    }
}
