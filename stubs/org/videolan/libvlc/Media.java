// Stand-in for libVLC's Android binding (org.videolan.libvlc.Media): the location of what a player
// opens and its options. The stand-in reads http-referrer, http-user-agent and http-header options
// as request headers; it decodes nothing, so it knows no tracks.
package org.videolan.libvlc;

import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Media {
    public abstract static class Track {
        public int id;
        public String codec;
        public String originalCodec;
        public String language;
    }

    public static class VideoTrack extends Track {
        public int width;
        public int height;
        public int sarNum;
        public int sarDen;
        public int orientation;
        public int projection;
    }

    public static class AudioTrack extends Track {
    }

    final LibVLC libVLC;
    final Uri uri;
    private final List<String> options = new ArrayList<>();
    private int references = 1;

    public Media(LibVLC libVLC, Uri uri) {
        this.libVLC = libVLC;
        this.uri = uri;
    }

    public synchronized void addOption(String option) {
        options.add(option);
    }

    public void setHWDecoderEnabled(boolean enabled, boolean force) {
    }

    public int getTrackCount() {
        return 0;
    }

    public Track getTrack(int index) {
        return null;
    }

    synchronized void retain() {
        references++;
    }

    /** Drops one reference; a player that was given the media holds its own. */
    public synchronized void release() {
        if (references > 0) references--;
    }

    // The request headers that the options name.
    synchronized Map<String, String> headers() {
        Map<String, String> headers = new LinkedHashMap<>();
        String agent = libVLC.option("http-user-agent");
        for (String o : options) {
            String plain = o.replaceFirst("^(--|:)", "");
            if (plain.startsWith("http-user-agent=")) agent = plain.substring(16);
            else if (plain.startsWith("http-referrer=")) headers.put("Referer", plain.substring(14));
            else if (plain.startsWith("http-header=")) {
                String h = plain.substring(12);
                int eq = h.indexOf('=');
                if (eq > 0) headers.put(h.substring(0, eq), h.substring(eq + 1));
            }
        }
        if (agent != null) headers.put("User-Agent", agent);
        return headers;
    }
}
