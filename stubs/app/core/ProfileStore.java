// Stand-in for the OpenVPN library's profile manager, under the name the program's files use:
// profiles are JSON objects in the "vpn_profiles" preferences, keyed by UUID.
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class ProfileStore {
    // The profile the service runs.
    public static ConnectionProfile currentProfile;
    private static final Map<String, ConnectionProfile> profiles = new HashMap<>();

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("vpn_profiles", Context.MODE_PRIVATE);
    }

    private static ConnectionProfile read(String uuid, String json) {
        try {
            JSONObject o = new JSONObject(json);
            ConnectionProfile profile = new ConnectionProfile(UUID.fromString(uuid), o.optString("name", null));
            profile.version = o.optInt("version");
            profile.type = o.optInt("type");
            profile.keyData = o.optString("keyData", null);
            profile.config = o.optString("config", null);
            return profile;
        } catch (JSONException | IllegalArgumentException e) {
            return null;
        }
    }

    /** Loads every stored profile into memory. */
    public static synchronized void loadAll(Context context) {
        for (Map.Entry<String, ?> entry : prefs(context).getAll().entrySet()) {
            ConnectionProfile profile = read(entry.getKey(), String.valueOf(entry.getValue()));
            if (profile != null) {
                profiles.put(entry.getKey(), profile);
            }
        }
    }

    public static synchronized ConnectionProfile findByUuid(String uuid) {
        return uuid == null ? null : profiles.get(uuid);
    }

    /**
     * The profile with uuid, reloaded from storage while its version is below version, up to
     * tries times (a profile saved by another process may not have been written yet); null if
     * none is stored.
     */
    public static synchronized ConnectionProfile loadProfile(Context context, int version, int tries, String uuid) {
        ConnectionProfile profile = profiles.get(uuid);
        for (int i = 0; i < tries && (profile == null || profile.version < version); i++) {
            String json = prefs(context).getString(uuid, null);
            if (json == null) {
                break;
            }
            profile = read(uuid, json);
            if (profile != null) {
                profiles.put(uuid, profile);
            }
        }
        return profile;
    }

    /** Stores profile (a new version of it) so the service can load it by UUID. */
    public static synchronized void saveProfile(Context context, ConnectionProfile profile) {
        profile.version++;
        JSONObject o = new JSONObject();
        try {
            o.put("name", profile.name);
            o.put("version", profile.version);
            o.put("type", profile.type);
            o.put("keyData", profile.keyData);
            o.put("config", profile.config);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        prefs(context).edit().putString(profile.getUuidString(), o.toString()).commit();
        profiles.put(profile.getUuidString(), profile);
    }
}
