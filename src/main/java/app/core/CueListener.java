package app.core;

import androidx.media3.common.text.CueGroup;
import androidx.media3.exoplayer.text.TextOutput;

public final class CueListener implements TextOutput {
    public final int ordinal;

    public CueListener(int ordinal) {
        this.ordinal = ordinal;
    }

    @Override
    public final void onCues(CueGroup group) {
        // Ordinal 0 stands for the renderer capabilities list, every other ordinal for the
        // download helper: both only probe renderers and drop the cues.
    }
}
