/*
 * Handles switch changes for four settings on a SettingsFragment, with the integer label choosing
 * which one. Each branch saves the new boolean and pushes it into the hosting MainActivity when
 * the fragment is attached to one. It then confirms the change with a short toast. Two settings go
 * straight to the "mooda_settings" SharedPreferences file, and two go through
 * LiveTvSettingsManager.
 */
package app.core;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.renmerix.mooda.tv.R;
import com.renmerix.mooda.tv.activities.MainActivity;
import com.renmerix.mooda.tv.utils.LiveTvSettingsManager;

public final class SettingsToggleListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Picks the branch in onCheckedChanged: 0, 1 and 2 each choose one setting, and any other
     * value falls through to the clock toggle.
     */
    public final int label;
    public final SettingsFragment fragment;

    public SettingsToggleListener(SettingsFragment settingsFragment, int i) {
        this.label = i;
        this.fragment = settingsFragment;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        Object activity;
        android.content.Context requireContext;
        String string;
        switch (this.label) {
            case 0:
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background; mode 0 is Context.MODE_PRIVATE.
                this.fragment.requireContext().getSharedPreferences("mooda_settings", 0).edit().putBoolean("channel_zap_inverted", z).apply();
                activity = this.fragment.getActivity();
                // getActivity() can be null or a different host; either case becomes null, so the
                // live update is skipped while the saved value still stands.
                if (!(activity instanceof MainActivity)) {
                    activity = null;
                }
                MainActivity currentActivity = (MainActivity) activity;
                if (currentActivity != null) {
                    // Setting the field lets the running activity use the new zap direction
                    // without rereading preferences.
                    currentActivity.channelZapInverted = z;
                    MainActivity.debugLog("\u00e2\u0161\u2122\u00ef\u00b8\u008f Channel zap direction updated: inverted=" + z);
                }
                android.content.Context requireContext2 = this.fragment.requireContext();
                // true shows the next/previous label and false shows the previous/next label.
                if (z) {
                    string = this.fragment.getString(R.string.settings_channel_zap_next_previous);
                } else {
                    string = this.fragment.getString(R.string.settings_channel_zap_previous_next);
                }
                Toast.makeText(requireContext2, string, Toast.LENGTH_SHORT).show();
                return;
            case 1:
                // Saves the filter flag through LiveTvSettingsManager rather than the raw
                // preferences file, then refreshFavoriteFilter re-applies the filter in the
                // running activity.
                LiveTvSettingsManager.getInstance(this.fragment.requireContext()).saveSetting("hide_all_channels", z);
                activity = this.fragment.getActivity();
                if (!(activity instanceof MainActivity)) {
                    activity = null;
                }
                MainActivity mainActivity = (MainActivity) activity;
                if (mainActivity != null) {
                    mainActivity.refreshFavoriteFilter();
                }
                requireContext = this.fragment.requireContext();
                if (z) {
                    string = this.fragment.getString(R.string.settings_hide_all_channels_hidden);
                } else {
                    string = this.fragment.getString(R.string.settings_hide_all_channels_shown);
                }
                Toast.makeText(requireContext, string, Toast.LENGTH_SHORT).show();
                return;
            case 2:
                // Same pattern as case 1 under the show_only_favorites key, followed by the same
                // refresh call.
                LiveTvSettingsManager.getInstance(this.fragment.requireContext()).saveSetting("show_only_favorites", z);
                activity = this.fragment.getActivity();
                if (!(activity instanceof MainActivity)) {
                    activity = null;
                }
                MainActivity mainActivity2 = (MainActivity) activity;
                if (mainActivity2 != null) {
                    mainActivity2.refreshFavoriteFilter();
                }
                requireContext = this.fragment.requireContext();
                if (z) {
                    string = this.fragment.getString(R.string.settings_show_only_favorites_enabled);
                } else {
                    string = this.fragment.getString(R.string.settings_show_only_favorites_disabled);
                }
                Toast.makeText(requireContext, string, Toast.LENGTH_SHORT).show();
                return;
            // Any label outside 0 to 2, including negative values, ends up here.
            default:
                this.fragment.requireContext().getSharedPreferences("mooda_settings", 0).edit().putBoolean("show_top_left_clock", z).apply();
                activity = this.fragment.getActivity();
                if (!(activity instanceof MainActivity)) {
                    activity = null;
                }
                MainActivity mainActivity3 = (MainActivity) activity;
                if (mainActivity3 != null) {
                    mainActivity3.setClockVisible(z);
                }
                // Unlike the other branches, this toast uses fixed text instead of string
                // resources.
                Toast.makeText(this.fragment.requireContext(), z ? "Sol ust saat acik" : "Sol ust saat kapali", Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
