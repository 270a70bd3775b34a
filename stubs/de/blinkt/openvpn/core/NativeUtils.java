// Stand-in for the OpenVPN library's native helper (de.blinkt.openvpn.core.NativeUtils): aa is the
// ABI that the bundled OpenVPN binary was built for. No binary is bundled here, so it is the
// device's first ABI, the one the service looks for.
package de.blinkt.openvpn.core;

import android.os.Build;

public final class NativeUtils {
    private NativeUtils() {
    }

    public static String aa() {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 ? abis[0] : "";
    }
}
