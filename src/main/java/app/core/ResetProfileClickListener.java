/*
 * Handles the confirm button of a profile reset dialog. It clears one profile's stored favorites
 * and deletes its file, then marks a local change for sync and clears the main screen's channel
 * cache. The context comes from the fragment on each click, so the fragment must still be attached
 * when the button is pressed.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.renmerix.mooda.tv.R;
import com.renmerix.mooda.tv.activities.MainActivity;

import java.io.File;

public final class ResetProfileClickListener implements DialogInterface.OnClickListener {
    public final SettingsFragment fragment;
    public final int profileIndex;

    public ResetProfileClickListener(SettingsFragment settingsFragment, int profileIndex) {
        this.fragment = settingsFragment;
        this.profileIndex = profileIndex;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Fragment fragment = this.fragment;
        Context context = fragment.requireContext();
        final int profileIndex = this.profileIndex;
        // Only profiles 1 to 3 pass. An index of 0, or of 4 and above, throws before anything is
        // removed.
        if (1 > profileIndex || profileIndex >= 4) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        context.getSharedPreferences("MoodaMainPrefs", 0).edit().remove(MainActivity.favoritesKeyFor(profileIndex)).apply();
        new File(context.getFilesDir(), ProfileFiles.fileNameFor(profileIndex)).delete();
        // Only a reset of profile 1 also deletes the custom channel order file.
        if (profileIndex == 1) {
            new File(context.getFilesDir(), "channel_custom_order.json").delete();
        }
        // Called after the deletions, so the local change is recorded only once the profile data
        // has been cleared.
        PreferenceSync.INSTANCE.markLocalChange(context);
        FragmentActivity activity = fragment.getActivity();
        MainActivity mainActivity;
        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity)activity;
        } else {
            mainActivity = null;
        }
        // Outside MainActivity the channel cache is left as it is, but the toast still shows.
        if (mainActivity != null) {
            mainActivity.clearChannelCacheForCategory();
        }
        // The 0 here is Toast.LENGTH_SHORT.
        Toast.makeText(fragment.requireContext(), R.string.settings_reset_channel_profile_done, 0).show();
    }
}
