/*
 * Builds a configured ExoPlayer. Headers from StreamHeaders feed an OkHttp data source with
 * 30-second timeouts, which backs a media source factory that also gets a DRM provider. A
 * RendererFactory wraps the given audio processors, and audio attributes are applied after the
 * build.
 */
package app.core;

import android.content.Context;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.audio.AudioProcessor;
import androidx.media3.datasource.okhttp.OkHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;

import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public abstract class ExoPlayerFactory {
    public static ExoPlayer createPlayer(Context context, AudioProcessor... audioProcessors) {
        LinkedHashMap headers = StreamHeaders.buildHeaders(context);
        // The User-Agent header, when present, also becomes the data source's user agent;
        // otherwise a fixed fallback string is used.
        String userAgent = (String) headers.get("User-Agent");
        if (userAgent == null) {
            userAgent = "MoodaTV/3.1";
        }
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30L, TimeUnit.SECONDS).readTimeout(30L, TimeUnit.SECONDS).retryOnConnectionFailure(true).build();
        OkHttpDataSource.Factory dataSourceFactory = new OkHttpDataSource.Factory(client).setUserAgent(userAgent);
        // Headers, including User-Agent, become default properties on every request from this
        // factory; an empty map skips the call.
        if (!headers.isEmpty()) {
            dataSourceFactory.setDefaultRequestProperties(headers);
        }
        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory).setDrmSessionManagerProvider(new DrmProviderFactory(5));
        RendererFactory rendererFactory = new RendererFactory(context, audioProcessors);
        ExoPlayer.Builder builder = new ExoPlayer.Builder(context);
        builder.setMediaSourceFactory(mediaSourceFactory);
        builder.setRenderersFactory(rendererFactory);
        builder.setWakeMode(2);
        ExoPlayer player = builder.build();
        AudioAttributes attributes = new AudioAttributes.Builder().setUsage(1).setContentType(2).build();
        // Passing true lets the player handle audio focus itself, pausing and resuming as focus is
        // lost and regained.
        player.setAudioAttributes(attributes, true);
        return player;
    }
}
