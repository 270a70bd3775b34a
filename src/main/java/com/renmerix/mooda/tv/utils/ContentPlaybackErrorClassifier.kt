/*
 * classifyError walks at most 16 links of a cause chain, keeping the first in-range
 * PlaybackException code and HTTP status and OR-ing one bit per recognised exception type.
 * toErrorStringRes then turns the resulting kind into a message resource. An unloaded library, a
 * LinkageError or RuntimeException from the call, or an out-of-range result all give UNKNOWN.
 */
package com.renmerix.mooda.tv.utils

import android.media.MediaCodec
import android.media.MediaDrmException
import android.view.Surface
import androidx.media3.common.ParserException
import androidx.media3.common.PlaybackException
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.drm.DrmSession
import androidx.media3.exoplayer.mediacodec.MediaCodecRenderer
import app.core.PlaybackErrorKind
import app.core.EnumInts
import com.renmerix.mooda.tv.R
import java.io.FileNotFoundException
import java.io.InterruptedIOException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.IdentityHashMap
import javax.net.ssl.SSLException
import retrofit2.HttpException

/**
 * Classifies playback failures: the cause chain is reduced to an error code, an HTTP
 * status and a set of flags, which the native classifier maps to a [PlaybackErrorKind].
 */
object ContentPlaybackErrorClassifier {

    /**
     * Returns an ordinal of PlaybackErrorKind; classifyError treats any value outside the enum as
     * UNKNOWN.
     */
    private external fun classifyNative(
        code: Int,
        http: Int,
        flags: Long,
        vlcReason: Int,
    ): Int

    fun toErrorStringRes(kind: PlaybackErrorKind): Int = when (kind) {
        PlaybackErrorKind.SERVER_UNAVAILABLE -> R.string.playback_server_unavailable
        PlaybackErrorKind.AUTHORIZATION -> R.string.playback_access_denied
        PlaybackErrorKind.MISSING_CONTENT,
        PlaybackErrorKind.SOURCE_UNAVAILABLE -> R.string.playback_content_unavailable
        PlaybackErrorKind.MALFORMED_CONTENT -> R.string.playback_content_invalid
        PlaybackErrorKind.FORMAT_UNSUPPORTED -> R.string.playback_format_unsupported
        PlaybackErrorKind.DECODER_FAILURE -> R.string.playback_decoder_error
        PlaybackErrorKind.AUDIO_OUTPUT_FAILURE -> R.string.playback_audio_error
        PlaybackErrorKind.VIDEO_OUTPUT_FAILURE -> R.string.playback_video_output_error
        PlaybackErrorKind.NETWORK_TIMEOUT -> R.string.connection_error
        PlaybackErrorKind.PROTECTED_CONTENT -> R.string.playback_protected_content_error
        PlaybackErrorKind.UNKNOWN -> R.string.playback_error
    }

    fun classifyError(reason: Int, throwable: Throwable?): PlaybackErrorKind {
        var extractorCode = 0
        var httpStatus = 0
        var flags = 0L
        // The set compares by identity, so a chain that loops back to an earlier throwable stops,
        // even if equals is overridden.
        val seen = java.util.Collections.newSetFromMap(IdentityHashMap<Throwable, Boolean>())
        var cursor = throwable
        // Once the chain ends or repeats, the remaining iterations do nothing, since return@repeat
        // skips only the current one and the cursor no longer moves.
        repeat(16) {
            val current = cursor ?: return@repeat
            if (!seen.add(current)) return@repeat
            if (extractorCode == 0 && current is PlaybackException) {
                // Only a code in 1000..9999 is kept; a code outside that range leaves 0, so a
                // deeper cause can still supply one.
                extractorCode = current.errorCode.takeIf { it in 1000..9999 } ?: 0
            }
            if (httpStatus == 0) {
                val status = when (current) {
                    is HttpDataSource.InvalidResponseCodeException -> current.responseCode
                    is HttpException -> current.code()
                    else -> 0
                }
                // Statuses outside 100..599 are ignored. For example, a 404 on an outer exception
                // wins over a 500 deeper down.
                if (status in 100..599) httpStatus = status
            }
            // Flags accumulate over the whole chain; a ParserException sets the malformed bit, or
            // the parser-restart bit when its content isn't malformed.
            flags = flags or when (current) {
                is ParserException ->
                    if (current.contentIsMalformed) FLAG_MALFORMED_CONTENT
                    else FLAG_PARSER_RESTART
                is HttpDataSource.InvalidContentTypeException -> FLAG_MALFORMED_CONTENT
                is AudioSink.InitializationException,
                is AudioSink.WriteException -> FLAG_AUDIO_RENDERER
                is MediaCodecRenderer.DecoderInitializationException,
                is MediaCodec.CodecException -> FLAG_MEDIA_CODEC
                is Surface.OutOfResourcesException -> FLAG_VIDEO_RENDERER
                is DrmSession.DrmSessionException,
                is MediaDrmException -> FLAG_PROTECTED_CONTENT
                is FileNotFoundException -> FLAG_FILE_NOT_FOUND
                is HttpDataSource.HttpDataSourceException,
                is SocketException,
                is UnknownHostException,
                is InterruptedIOException -> FLAG_NETWORK_DATA_SOURCE
                is SSLException -> FLAG_NETWORK_DATA_SOURCE
                else -> 0
            }
            // Reading cause is wrapped because the getter may throw; such a failure ends the walk
            // with a null cursor.
            cursor = runCatching { current.cause }.getOrNull()
        }
        // Without the native library no mapping exists, so the kind is UNKNOWN.
        if (!NativeUtils.isNativeLoaded()) return PlaybackErrorKind.UNKNOWN
        return try {
            val code = classifyNative(extractorCode, httpStatus, flags, EnumInts.ordinal(reason))
            // A result such as -1, or values().size, falls outside the ordinals, and getOrNull
            // turns it into UNKNOWN.
            PlaybackErrorKind.values().getOrNull(code) ?: PlaybackErrorKind.UNKNOWN
        } catch (e: LinkageError) {
            PlaybackErrorKind.UNKNOWN
        } catch (e: RuntimeException) {
            PlaybackErrorKind.UNKNOWN
        }
    }

    /**
     * Each flag has its own bit of the Long given to classifyNative, so any mix of causes combines
     * without loss.
     */
    private const val FLAG_NETWORK_DATA_SOURCE = 1L shl 0
    private const val FLAG_MALFORMED_CONTENT = 1L shl 1
    private const val FLAG_PARSER_RESTART = 1L shl 2
    private const val FLAG_MEDIA_CODEC = 1L shl 3
    private const val FLAG_AUDIO_RENDERER = 1L shl 4
    private const val FLAG_VIDEO_RENDERER = 1L shl 5
    private const val FLAG_PROTECTED_CONTENT = 1L shl 6
    private const val FLAG_FILE_NOT_FOUND = 1L shl 8
}
