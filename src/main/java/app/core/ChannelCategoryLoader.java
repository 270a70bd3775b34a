package app.core;

import com.renmerix.mooda.tv.activities.MainActivity;

/**
 * Main-screen loads; kind 0 (MainActivity.fetchEpgRunnable, debounced by its callers) fetches the
 * EPG of the playing channel for the info bar, any other kind (posted once the back stack changes
 * under an overlay fragment) loads the selected category's channels again.
 */
public final class ChannelCategoryLoader implements Runnable {
    public final int kind;
    public final MainActivity activity;

    public ChannelCategoryLoader(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                {
                    Channel2 channel = activity.currentChannel;
                    if (channel != null) {
                        activity.updateInfoBarEpg(channel);
                    }
                    return;
                }
            default:
                // The overlay is gone once the fragment container shows nothing.
                if (!activity.isSettingsShowing()) {
                    activity.isOverlayFragmentShown = false;
                    activity.selectCategory(activity.selectedCategoryIndex, true);
                }
        }
    }
}
