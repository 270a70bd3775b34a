/*
 * Computes a volume for a timestamp: silent before startTime, a linear rise toward 0.5 over
 * fadeInDuration, then a separate ramp once fadeOutStart is reached.
 */
package app.core;

public final class VolumeFader {
    public long startTime;
    public int fadeInDuration;
    public long fadeOutStart;
    public int fadeOutDuration;
    public long pauseUntil;
    public int fadeStep;
    public float baseVolume;
    public float maxVolume;
    public float finalLevel;

    // Rises to 0.5 after startTime; once fadeOutStart is reached it moves from (1 - finalLevel) to 1.
    public final float volumeAt(long currentTime) {
        if(currentTime < this.startTime) {
            return 0.0F;
        } else {
            long fadeOutStart = this.fadeOutStart;
            // A negative fadeOutStart disables the second ramp.
            if (fadeOutStart >= 0L && currentTime >= fadeOutStart) {
                float base = this.finalLevel;
                float t = (float)(currentTime - fadeOutStart);
                // For example, finalLevel 0.3, fadeOutDuration 1000 and 500 ms past fadeOutStart
                // gives 0.5 × 0.3 + 0.7 = 0.85.
                return AutoScrollListener.clamp(t / this.fadeOutDuration, 0.0F, 1.0f) * base + (1.0f - base);
            } else {
                float t = (float)(currentTime - this.startTime);
                // For example, fadeInDuration 2000 at 1000 ms past startTime gives 0.5 × 0.5 =
                // 0.25.
                return AutoScrollListener.clamp(t / this.fadeInDuration, 0.0F, 1.0f) * 0.5f;
            }
        }
    }
}
