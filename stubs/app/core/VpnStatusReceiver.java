// Stand-in for the OpenVPN library's device state receiver, under the name the program's files
// use: it hears connectivity and screen changes for the running service and the connection levels
// it is added to ConnectionStateStore for.
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.blinkt.openvpn.core.OpenVPNService;

public class VpnStatusReceiver extends BroadcastReceiver {
    public OpenVPNService service;
    public ConnectionLevel level = ConnectionLevel.LEVEL_NOTCONNECTED;

    public void initialize(OpenVPNService service) {
        this.service = service;
    }

    public void updateState(ConnectionLevel level) {
        this.level = level;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectionStateStore.logInfo("Device state: " + intent.getAction());
    }
}
