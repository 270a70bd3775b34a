package app.core;

import android.media.LoudnessCodecController;

public abstract class LoudnessCodecs {

    public static LoudnessCodecController createLoudnessController(int sessionId,
                                                            LoudnessCodecController.OnLoudnessCodecUpdateListener listener) {
        // Listener callbacks run on DirectExecutor.DIRECT, not on the caller's thread.
        return LoudnessCodecController.create(sessionId, DirectExecutor.DIRECT, listener);
    }
}
