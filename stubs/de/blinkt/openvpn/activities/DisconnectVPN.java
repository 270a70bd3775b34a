// Stand-in for the OpenVPN library's disconnect screen (de.blinkt.openvpn.activities.DisconnectVPN):
// it binds to the VPN service and, once bound, asks it to stop the VPN and closes.
package de.blinkt.openvpn.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import app.core.ConnectionStateStore;
import app.core.OpenVpnServiceProxy;
import app.core.RemoteBooleanService;
import de.blinkt.openvpn.core.OpenVPNService;

public class DisconnectVPN extends Activity {
    // The bound service's internal interface, null while unbound.
    public RemoteBooleanService ad;
    // Stop the VPN as soon as the service is bound.
    public boolean ae = true;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            IInterface local = service.queryLocalInterface("de.blinkt.openvpn.core.IOpenVPNServiceInternal");
            if (local instanceof RemoteBooleanService) {
                ad = (RemoteBooleanService) local;
            } else {
                OpenVpnServiceProxy proxy = new OpenVpnServiceProxy();
                proxy.remote = service;
                ad = proxy;
            }
            if (ae) {
                try {
                    ad.isEnabled(false);
                } catch (RemoteException e) {
                    ConnectionStateStore.logError(null, e);
                }
                finish();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            ad = null;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        bindService(new Intent(this, OpenVPNService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unbindService(connection);
    }
}
