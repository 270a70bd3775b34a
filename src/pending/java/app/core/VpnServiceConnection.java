/*
 * Acts as a ServiceConnection for one of two targets, chosen by kind. For kind 0 the target is a
 * DisconnectVPN activity. On connect the activity stores an interface to the bound service, and if
 * its ae flag is set it calls isEnabled(false) and then finishes. On disconnect the stored
 * interface is cleared. Any other kind treats the target as a ServiceBridge, which logs each event
 * and posts a callback to the bridge's handler.
 */
package app.core;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import de.blinkt.openvpn.activities.DisconnectVPN;

public final class VpnServiceConnection implements ServiceConnection {
    public final int kind;
    public final Object target;

    public VpnServiceConnection(Object obj, int i) {
        kind = i;
        target = obj;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        switch (kind) {
            case 0:
                int serviceFlags = VpnConstants.serviceFlags;
                Object object = target;

                RemoteBooleanService openVpnService;
                if (service == null) {
                    openVpnService = null;
                } else {
                    // A same-process binder that already implements RemoteBooleanService is used
                    // directly; any other binder is wrapped in a proxy that forwards calls to it.
                    IInterface localInterface = service.queryLocalInterface("de.blinkt.openvpn.core.IOpenVPNServiceInternal");
                    if (localInterface == null || !(localInterface instanceof RemoteBooleanService)) {
                        OpenVpnServiceProxy proxy = new OpenVpnServiceProxy();
                        proxy.remote = service;
                        openVpnService = proxy;
                    } else {
                        openVpnService = (RemoteBooleanService) localInterface;
                    }
                }


                DisconnectVPN disconnectVPN = (DisconnectVPN) object;
                disconnectVPN.ad = openVpnService;
                if (disconnectVPN.ae) {
                    try {
                        openVpnService.isEnabled(false);

                    } catch (RemoteException e) {
                        // A RemoteException is only logged, and the activity is still finished
                        // next.
                        ConnectionStateStore.logError(null, e);
                    }
                    disconnectVPN.finish();
                    return;
                }
                return;
            default:
                ServiceBridge bridge = (ServiceBridge) target;
                bridge.logger.log("ServiceConnectionImpl.onServiceConnected(%s)", className);
                // Posting the binder inside a callback moves the connect handling onto the
                // handler's thread.
                ConnectCallback connectCallback = new ConnectCallback(this, service);
                bridge.getHandler().post(connectCallback);
                return;
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        switch (kind) {
            case 0:
                ((DisconnectVPN) target).ad = null;
                break;
            default:
                ServiceBridge bridge = (ServiceBridge) target;

                bridge.logger.log("ServiceConnectionImpl.onServiceDisconnected(%s)", className);
                // The disconnect callback gets this connection and code 1, and runs on the
                // handler's thread.
                DisconnectCallback disconnectCallback = new DisconnectCallback(this, 1);
                bridge.getHandler().post(disconnectCallback);
                break;
        }
    }
}
