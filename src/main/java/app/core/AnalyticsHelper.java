/*
 * Turns app data into analytics values and sends events through one shared SyncEventLogger.
 * countFavorites reduces a JSON document to five counts, and logEvent clears optional event fields
 * by bit mask before the logger sees them. Neither method lets an Exception escape.
 */
package app.core;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AnalyticsHelper {
    public static final SyncEventLogger logger = new SyncEventLogger();
    private static final String APP_VERSION = "3.2.6.0";

    public static String getVersion() {
        String v = StringUtils2.substringBefore(APP_VERSION, "-");
        if (!RegexUtils.matches("(0|[1-9][0-9]{0,5})(\\.(0|[1-9][0-9]{0,5})){3}", v)) {
            return null;
        }
        return v;
    }

    public static ComparisonFilter countFavorites(JSONObject json) {
        try {

            int liveTotal = 0;
            JSONObject channelProfiles = json != null ? json.optJSONObject("channelProfiles") : null;
            JSONObject profiles = (channelProfiles != null) ? channelProfiles.optJSONObject("profiles") : null;
            // Only profiles "1" to "3" are counted; a missing profile or favorites array adds
            // zero, as does a null json.
            for (int i = 1; i <= 3; i++) {
                int c = 0;
                if (profiles != null) {
                    JSONObject p = profiles.optJSONObject(String.valueOf(i));
                    if (p != null) {
                        JSONArray f = p.optJSONArray("favorites");
                        if (f != null) c = f.length();
                    }
                }
                liveTotal += c;
            }

            int mv = 0;
            JSONArray mvA = json != null ? json.optJSONArray("movieFavorites") : null;
            if (mvA != null) mv = mvA.length();
            int sr = 0;
            JSONArray srA = json != null ? json.optJSONArray("seriesFavorites") : null;
            if (srA != null) sr = srA.length();
            int mvp = 0;
            JSONArray mvpA = json != null ? json.optJSONArray("movieProgress") : null;
            if (mvpA != null) mvp = mvpA.length();
            int srp = 0;
            JSONArray srpA = json != null ? json.optJSONArray("seriesProgress") : null;
            if (srpA != null) srp = srpA.length();

            return new ComparisonFilter(liveTotal, mv, sr , mvp, srp);
        } catch (Exception e) {
            // If anything above throws, the result is all-zero counts.
            return new ComparisonFilter(0, 0, 0, 0, 0);
        }
    }

    public static void logEvent(int remoteEventId, int remoteCommand, int backOffUntil, ComparisonFilter retryObject, int eventQueueSize, long processedOffset, boolean forceRemoteUpload, boolean appOpen, int mask) {
        int i = backOffUntil;
        ComparisonFilter o = retryObject;
        int q = eventQueueSize;
        long off = processedOffset;
        boolean force = forceRemoteUpload;
        boolean app = appOpen;
        // Each set bit resets one argument: 4 backOffUntil, 8 retryObject, 16 queue size, 32
        // offset, 64 force, 128 appOpen. Mask 252 sets all six, so only the two ids pass through;
        // 244 lacks bit 8 and so keeps retryObject.
        if ((mask & 4) != 0) i = 0;
        if ((mask & 8) != 0) o = null;
        if ((mask & 16) != 0) q = 0;
        if ((mask & 32) != 0) off = 0L;
        if ((mask & 64) != 0) force = false;
        if ((mask & 128) != 0) app = false;
        // Logger exceptions are dropped so that a failing log does not break the caller.
        try {
            logger.logEvent(remoteEventId, remoteCommand, i, o, q, off, force, app);
        } catch (Exception ignored) {
        }
    }
}
