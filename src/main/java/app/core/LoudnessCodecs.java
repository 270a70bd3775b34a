package app.core;

import android.media.LoudnessCodecController;

public abstract class LoudnessCodecs {

    public static LoudnessCodecController createLoudnessController(int sessionId,
                                                            LoudnessCodecController.OnLoudnessCodecUpdateListener listener) {
        // Listener callbacks run directly on the thread the framework reports from, not on the
        // caller's thread.
        return LoudnessCodecController.create(sessionId, com.renmerix.mooda.tv.activities.DirectExecutor.INSTANCE, listener);
    }
}
