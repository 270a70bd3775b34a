/*
 * Builds the HTTP headers for stream requests from a stream mode kept in shared preferences.
 * User-Agent goes in first. The header set for the mode follows, read from a JSON string held in
 * AppHelper. Hard-coded headers per mode take over when that JSON cannot be parsed. LinkedHashMap
 * keeps insertion order, so User-Agent stays first.
 */
package app.core;

import android.content.Context;

import com.renmerix.mooda.tv.utils.NativeUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public abstract class StreamHeaders {
    public static final List STREAM_MODES = ArrayUtils.asList(new Integer[]{1, 2, 3, 4, 5});

    public static int getStreamMode(Context context) {
        // Returns 2 when no mode has been stored; 0 is Context.MODE_PRIVATE.
        return context.getSharedPreferences("MoodaStreamModePrefs", 0).getInt("current_stream_mode", 2);
    }

    public static LinkedHashMap<String, String> buildHeaders(Context context) {
        String headersJson;
        LinkedHashMap<String, String> headers = new LinkedHashMap<>();
        String userAgent = AppHelper.userAgent;
        // A blank configured agent is replaced by the one from NativeUtils.
        if (StringUtils3.isBlank(userAgent)) {
            userAgent = NativeUtils.INSTANCE.getUserAgent();
        }
        headers.put("User-Agent", userAgent);
        int streamMode = getStreamMode(context);
        if (streamMode != 2) {
            if (streamMode != 3) {
                // Modes 2 to 5 each pick their own JSON. Mode 1 or any other value gets "{}",
                // which adds no headers.
                headersJson = streamMode != 4 ? streamMode != 5 ? "{}" : AppHelper.streamMode5Headers : AppHelper.streamMode4Headers;
            } else {
                headersJson = AppHelper.streamMode3Headers;
            }
        } else {
            headersJson = AppHelper.streamMode2Headers;
        }
        try {
            JSONObject jsonObject = new JSONObject(headersJson);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // The JSON can never replace User-Agent, whatever the letter case of its key.
                if (!StringUtils3.equalsIgnoreCase(key, "User-Agent")) {
                    Intrinsics.checkNotNull(key);
                    headers.put(key, jsonObject.optString(key, ""));
                }
            }
        } catch (Exception e) {
            // Fall back to built-in headers for the current mode
            int fallbackMode = getStreamMode(context);
            // Mode 1 and unknown modes add no fallback headers here.
            if (fallbackMode != 2) {
                if (fallbackMode != 3) {
                    if (fallbackMode != 4) {
                        if (fallbackMode == 5) {
                            headers.put("X-Requested-With", "XMLHttpRequest");
                            headers.put("Cache-Control", "no-cache");
                        }
                    } else {
                        headers.put("Icy-MetaData", "1");
                        headers.put("Accept", "*/*");
                    }
                } else {
                    headers.put("Accept", "*/*");
                    headers.put("Connection", "keep-alive");
                }
            } else {
                headers.put("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
                headers.put("Accept-Language", "en-US,en;q=0.5");
                headers.put("Connection", "keep-alive");
            }
        }
        return headers;
    }
}
