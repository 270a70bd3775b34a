/*
 * Holds the set of audio and video MIME type strings treated as supported, and a helper that keeps
 * an optional integer only when it lies in a range.
 */
package app.core;

import kotlin.collections.SetsKt;

import java.util.Set;

public abstract class MediaMimeTypes {
    public static final Set SUPPORTED_MIME_TYPES = SetsKt.setOf(new String[]{"audio/ac3", "audio/eac3", "audio/eac3-joc", "audio/mp4a-latm", "audio/mpeg", "audio/vnd.dts", "audio/vnd.dts.hd", "audio/true-hd", "audio/opus", "audio/vorbis", "audio/flac", "audio/raw", "video/avc", "video/hevc", "video/dolby-vision", "video/av01", "video/x-vnd.on2.vp9", "video/x-vnd.on2.vp8", "video/mp4v-es"});

    /**
     * Returns num when 0 <= num <= i, and 0 otherwise, including for null: with i = 3, num 2 gives
     * 2, num 5 gives 0 and num -1 gives 0.
     */
    public static final int clampToRange(Integer num, int i) {
        if (num != null) {
            int iIntValue = num.intValue();
            if (iIntValue < 0 || iIntValue > i) {
                num = null;
            }
            if (num != null) {
                return num.intValue();
            }
        }
        return 0;
    }
}
