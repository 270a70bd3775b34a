/*
 * One-method callback over split metadata, device ids, two strings, a map and a flag; it returns a
 * boolean and may throw JSONException.
 */
package app.core;

import java.util.Map;

import org.json.JSONException;

public interface JsonEntryHandler {
    boolean handleEntry(SplitMetadata metadata, String str, DeviceIds deviceIds, String str2, Map<String, String> map, boolean z) throws JSONException;
}
