/*
 * Handles a choice in a settings dialog: `kind` 0 saves the picked stream mode and any other value
 * saves the picked buffer mode. Each branch stores the chosen number in its own SharedPreferences
 * file, reads it back, shows it on the fragment's label and dismisses the dialog.
 */
package app.core;

import android.content.DialogInterface;
import android.widget.TextView;
import android.widget.Toast;

import com.renmerix.mooda.tv.R;
import com.renmerix.mooda.tv.activities.MainActivity;

import java.util.List;

public final class ChoiceClickListener implements DialogInterface.OnClickListener {

    /**
     * Zero selects the stream-mode branch; every other value falls through to the buffer-mode
     * branch.
     */
    public final int kind;
    /**
     * Indexed by the dialog's `which`, so it must follow the order of the shown choices, and each
     * element must be a Number.
     */
    public final List items;
    public final SettingsFragment fragment;

    public ChoiceClickListener(List items, SettingsFragment fragment, int kind) {
        this.kind = kind;
        this.items = items;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                // For example, `which` 2 with items [1, 2, 3] stores mode 3.
                int newMode = ((Number) items.get(which)).intValue();
                List valid = StreamHeaders.STREAM_MODES;
                // apply() updates the in-memory preferences at once and writes to disk later, so
                // the read on the next line already sees the new value.
                fragment.requireContext().getSharedPreferences("MoodaStreamModePrefs", 0).edit().putInt("current_stream_mode", newMode).apply();
                int saved = StreamHeaders.getStreamMode(fragment.requireContext());
                fragment.getTextStreamMode().setText("Mod " + saved);
                dialog.dismiss();
                androidx.fragment.app.FragmentActivity att = fragment.getActivity();
                // The log line is written only when the host activity is a MainActivity.
                MainActivity mainActivity = att instanceof MainActivity ? (MainActivity) att : null;
                if (mainActivity != null) {
                    MainActivity.debugLog("\u00f0\u0178\u201d\u201e Stream mode changed - will apply on next channel switch");
                }
                android.widget.Toast.makeText(fragment.requireContext(), fragment.getString(R.string.settings_stream_mode_changed_notice, CommonUtils.concatIntString(newMode, "Mod ")), Toast.LENGTH_LONG).show();
                break;
            }
            default: {
                int newMode = ((Number) items.get(which)).intValue();
                List valid = LoadControlFactory.bufferModes;
                fragment.requireContext().getSharedPreferences("MoodaBufferPrefs", 0).edit().putInt("buffer_mode", newMode).apply();
                // The default of 1 applies only if the key is missing; right after the put it
                // returns newMode.
                int saved = fragment.requireContext().getSharedPreferences("MoodaBufferPrefs", 0).getInt("buffer_mode", 1);
                fragment.getTextBufferMode().setText(LoadControlFactory.bufferModeName(saved, fragment.requireContext()));
                dialog.dismiss();
            }
        }
    }
}
