/*
 * Adapts one FragmentedMp4Extractor to two callbacks. apply passes a Track to the extractor's
 * modifyTrack, and consume passes the long and the buffer it receives, together with the
 * extractor, to the static FragmentedMp4Extractor.aa.
 */
package app.core;

import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.container.ReorderingSeiMessageQueue;
import androidx.media3.extractor.mp4.FragmentedMp4Extractor;
import androidx.media3.extractor.mp4.Track;

public final class Mp4TrackAdapter implements Transform, ReorderingSeiMessageQueue.SeiConsumer {
    public final FragmentedMp4Extractor extractor;

    public Mp4TrackAdapter(FragmentedMp4Extractor fragmentedMp4Extractor) {
        this.extractor = fragmentedMp4Extractor;
    }

    @Override
    public Object apply(Object obj) {
        return this.extractor.modifyTrack((Track) obj);
    }

    @Override // androidx.media3.container.ReorderingSeiMessageQueue.SeiConsumer
    public void consume(long j, ParsableByteArray parsableByteArray) {
        FragmentedMp4Extractor.aa(this.extractor, j, parsableByteArray);
    }
}
