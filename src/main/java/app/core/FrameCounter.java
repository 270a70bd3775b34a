/*
 * Counts rendered video frames for a player by adding one to a shared AtomicLong before each frame
 * is rendered. The caller owns the counter and can read or reset it.
 */
package app.core;

import android.media.MediaFormat;

import androidx.media3.common.Format;
import androidx.media3.exoplayer.video.VideoFrameMetadataListener;

import com.renmerix.mooda.tv.activities.MainActivity;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public final class FrameCounter implements VideoFrameMetadataListener {
    public final AtomicLong frameCount;

    public FrameCounter(AtomicLong frameCount) {
        this.frameCount = frameCount;
    }

    @Override // androidx.media3.exoplayer.video.VideoFrameMetadataListener
    public final void onVideoFrameAboutToBeRendered(long presentationTimeUs, long releaseTimeNs, Format format, MediaFormat mediaFormat) {
        AtomicInteger counter = MainActivity.instanceCounter;
        // The increment is atomic, so a reader on another thread always sees a whole count.
        this.frameCount.incrementAndGet();
    }
}
