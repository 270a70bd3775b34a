/*
 * Persists one boolean setting when a switch changes, with kind picking the key and the follow-up:
 * 0 is forced subtitles, 1 tunneling, 2 HDR-to-SDR for live, and any other value fast switching.
 * The three codec-related cases call onCodecSettingsChanged when the host activity is a
 * MainActivity, and tunneling and fast switching also confirm the new state in a short toast.
 */
package app.core;

import android.content.SharedPreferences;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.renmerix.mooda.tv.R;
import com.renmerix.mooda.tv.activities.MainActivity;

public final class SettingToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final SharedPreferences prefs;
    public final SettingsFragment owner;

    public SettingToggleListener(SharedPreferences prefs, SettingsFragment owner, int i) {
        this.kind = i;
        this.prefs = prefs;
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (this.kind) {
            case 0:
                this.prefs.edit().putBoolean("forced_subtitle_enabled", z).apply();
                // Shows or hides the forced-language control to match the new state.
                this.owner.setForcedLanguageVisible(z);
                return;
            case 1: {
                SharedPreferences sharedPreferences = this.prefs;
                // Both keys go in one edit; the override flag is set true on every change, on or
                // off, and is never cleared here.
                sharedPreferences.edit().putBoolean("tunneling_enabled", z).putBoolean("tunneling_user_override", true).apply();
                SettingsFragment settingsFragment = this.owner;
                FragmentActivity activity = settingsFragment.getActivity();
                // A null or non-MainActivity host is skipped, so a detached fragment only loses
                // the notification at this step.
                MainActivity mainActivity = activity instanceof MainActivity ? (MainActivity) activity : null;
                if (mainActivity != null) {
                    mainActivity.onCodecSettingsChanged();
                }
                // Duration 0 is Toast.LENGTH_SHORT; requireContext throws if the fragment is no
                // longer attached.
                Toast.makeText(settingsFragment.requireContext(), settingsFragment.getString(R.string.settings_tunneling_state, settingsFragment.getString(z ? R.string.settings_state_on : R.string.settings_state_off)), 0).show();
                return;
            }
            case 2: {
                // Unlike the tunneling and fast-switch cases, this change shows no toast.
                this.prefs.edit().putBoolean("live_hdr_to_sdr_enabled", z).apply();
                FragmentActivity activity = this.owner.getActivity();
                MainActivity mainActivity = activity instanceof MainActivity ? (MainActivity) activity : null;
                if (mainActivity != null) {
                    mainActivity.onCodecSettingsChanged();
                }
                return;
            }
            default: {
                // apply writes to disk asynchronously, but in-memory reads of these preferences
                // already see the new value when onCodecSettingsChanged runs.
                this.prefs.edit().putBoolean("params_fast_switch", z).apply();
                SettingsFragment settingsFragment = this.owner;
                FragmentActivity activity = settingsFragment.getActivity();
                MainActivity mainActivity = activity instanceof MainActivity ? (MainActivity) activity : null;
                if (mainActivity != null) {
                    mainActivity.onCodecSettingsChanged();
                }
                Toast.makeText(settingsFragment.requireContext(), settingsFragment.getString(R.string.settings_fast_switch_state, settingsFragment.getString(z ? R.string.settings_state_on : R.string.settings_state_off)), 0).show();
                return;
            }
        }
    }
}
