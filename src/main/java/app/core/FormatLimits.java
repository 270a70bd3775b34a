package app.core;

import androidx.media3.common.MimeTypes;

import java.util.Set;

/**
 * Bounds for the format fields of a playback report: the MIME types it names (any other reads
 * "unknown") and the clamp of its numbers.
 */
public final class FormatLimits {
    public static final Set<String> SUPPORTED_MIME_TYPES = kotlin.collections.SetsKt.setOf(new String[]{
            MimeTypes.VIDEO_H264, MimeTypes.VIDEO_H265, MimeTypes.VIDEO_MP4V, MimeTypes.VIDEO_MPEG2, MimeTypes.VIDEO_VP8,
            MimeTypes.VIDEO_VP9, MimeTypes.VIDEO_AV1, MimeTypes.AUDIO_AAC, MimeTypes.AUDIO_MPEG, MimeTypes.AUDIO_AC3,
            MimeTypes.AUDIO_E_AC3, MimeTypes.AUDIO_OPUS, MimeTypes.AUDIO_VORBIS, MimeTypes.AUDIO_FLAC, MimeTypes.AUDIO_RAW,
            MimeTypes.TEXT_VTT, MimeTypes.APPLICATION_SUBRIP, MimeTypes.APPLICATION_CEA608, MimeTypes.APPLICATION_CEA708,
            MimeTypes.APPLICATION_DVBSUBS});

    private FormatLimits() {}

    /** -1 for a missing or unset (negative) value, else the value capped at max. */
    public static int clamp(Integer value, int max) {
        return value == null ? -1 : Bounds.limit(value, max);
    }
}
