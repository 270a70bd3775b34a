// Stand-in for the OpenVPN library's VPN profile, under the name the program's files use: a named
// configuration with its UUID and version, kept by ProfileStore.
package app.core;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class ConnectionProfile {
    public UUID uuid;
    public int version;
    public String name;
    // 2 and 7 are the types whose key data is fetched separately.
    public int type;
    public String keyData;
    // The OpenVPN configuration text handed to the process on stdin.
    public String config;

    public ConnectionProfile(UUID uuid, String name) {
        this.uuid = uuid;
        this.name = name;
    }

    public String getUuidString() {
        return uuid.toString();
    }

    public void writeConfig(Context context, OutputStream out) throws IOException {
        out.write((config == null ? "" : config).getBytes(StandardCharsets.UTF_8));
        out.flush();
    }
}
