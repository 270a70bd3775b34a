/*
 * Extends the media3 default renderers factory so that its audio sink is built with the caller's
 * processors; the float-output and playback-parameter switches the factory passes in are forwarded
 * unchanged.
 */
package app.core;

import android.content.Context;

import androidx.media3.common.audio.AudioProcessor;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.audio.AudioSink;
import androidx.media3.exoplayer.audio.DefaultAudioSink;

/**
 * The default renderers, with the given audio processors run on the decoded audio before output.
 */
public final class RendererFactory extends DefaultRenderersFactory {
    public final AudioProcessor[] audioProcessors;

    public RendererFactory(Context context, AudioProcessor[] audioProcessors) {
        super(context);
        this.audioProcessors = audioProcessors;
    }

    @Override
    protected AudioSink buildAudioSink(Context context, boolean enableFloatOutput, boolean enableAudioTrackPlaybackParams) {
        // The field is read each time the factory builds a sink, so every sink built gets the same
        // processor array.
        return new DefaultAudioSink.Builder(context)
                .setEnableFloatOutput(enableFloatOutput)
                .setEnableAudioTrackPlaybackParams(enableAudioTrackPlaybackParams)
                .setAudioProcessors(this.audioProcessors)
                .build();
    }
}
