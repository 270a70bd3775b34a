package app.core;

import androidx.media3.common.text.CueGroup;
import androidx.media3.exoplayer.DefaultRendererCapabilitiesList;
import androidx.media3.exoplayer.offline.DownloadHelper;
import androidx.media3.exoplayer.text.TextOutput;

public final class CueListener implements TextOutput {
    public final int ordinal;

    public CueListener(int ordinal) {
        this.ordinal = ordinal;
    }

    @Override
    public final void onCues(CueGroup group) {
        // Ordinal 0 goes to the first handler; every other ordinal goes to the second.
        switch (this.ordinal) {
            case 0:
                DefaultRendererCapabilitiesList.Factory.ab(group);
                return;
            default:
                DownloadHelper.aa(group);
        }
    }
}
