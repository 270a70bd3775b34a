// Stand-in for the OpenVPN library's VPN service (de.blinkt.openvpn.core.OpenVPNService), a device
// service whose tunnel runs in a bundled native binary that cannot run here. It takes the profile
// named by the start intent (or the last connected one), asks for VPN permission as the library
// does, reports the connection levels the program listens for through ConnectionStateStore, and
// disconnects through its internal binder (IOpenVPNServiceInternal, call 3). No tunnel is built:
// while "connected", traffic goes out directly.
package de.blinkt.openvpn.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.VpnService;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.core.ConnectionLevel;
import app.core.ConnectionProfile;
import app.core.ConnectionStateStore;
import app.core.ProfileStore;
import app.core.RemoteBooleanService;
import app.core.VpnStatusReceiver;

public class OpenVPNService extends VpnService {
    // True while an instance of the service is running.
    public static boolean as;
    // Guards the process thread.
    public final Object ae = new Object();
    // The thread of the running connection (none in the stand-in).
    public Thread af;
    // The profile running now.
    public ConnectionProfile ag;
    // The receiver of device state changes while a profile runs.
    public VpnStatusReceiver ah;
    // Set while a management interface is being replaced.
    public boolean aj;
    // The main thread's handler.
    public final Handler ap = new Handler(Looper.getMainLooper());

    // The internal interface the disconnect screen binds to: isEnabled(replace) stops the VPN.
    private final Binder internal = new Binder();

    @Override
    public void onCreate() {
        super.onCreate();
        as = true;
        internal.attachInterface(new RemoteBooleanService() {
            @Override
            public boolean isEnabled(boolean replaceConnection) {
                if (ag == null) {
                    return false;
                }
                ah();
                return true;
            }

            @Override
            public IBinder asBinder() {
                return internal;
            }
        }, "de.blinkt.openvpn.core.IOpenVPNServiceInternal");
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null && VpnService.SERVICE_INTERFACE.equals(intent.getAction())) {
            return super.onBind(intent);
        }
        return internal;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        ConnectionProfile profile;
        if (intent != null && intent.hasExtra("de.blinkt.openvpn.profileUUID")) {
            profile = ProfileStore.loadProfile(this, intent.getIntExtra("de.blinkt.openvpn.profileVersion", 0), 100,
                    intent.getStringExtra("de.blinkt.openvpn.profileUUID"));
        } else {
            // A restart without a profile: the last connected one, else the always-on one.
            String last = prefs.getString("lastConnectedProfile", null);
            profile = last == null ? null : ProfileStore.loadProfile(this, 0, 10, last);
            if (profile == null) {
                ProfileStore.loadAll(this);
                profile = ProfileStore.findByUuid(prefs.getString("alwaysOnVpn", null));
            }
        }
        if (profile == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        if (VpnService.prepare(this) != null) {
            ap(getString(de.blinkt.openvpn.R.string.permission_requested), "openvpn_userreq", 0L,
                    ConnectionLevel.LEVEL_WAITING_FOR_USER_INPUT, new Intent(Intent.ACTION_MAIN));
            return START_NOT_STICKY;
        }
        boolean keep = intent == null || intent.getBooleanExtra("de.blinkt.openvpn.DO_NOT_REPLACE_RUNNING_VPN", false);
        if (ag == profile && keep) {
            ConnectionStateStore.logInfo(getString(de.blinkt.openvpn.R.string.ignore_vpn_start_request, profile.name));
            return START_STICKY;
        }
        ag = profile;
        ProfileStore.currentProfile = profile;
        prefs.edit().putString("lastConnectedProfile", profile.getUuidString()).apply();
        if (ah == null) {
            VpnStatusReceiver receiver = new VpnStatusReceiver();
            receiver.initialize(this);
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            registerReceiver(receiver, filter);
            ConnectionStateStore.addListener(receiver);
            ah = receiver;
        }
        ConnectionStateStore.updateState(ConnectionLevel.LEVEL_CONNECTED, "profile " + profile.name + " (stand-in, no tunnel)");
        return START_STICKY;
    }

    /** Stops the running VPN and the service. */
    public void ah() {
        synchronized (ae) {
            if (af != null) {
                af.interrupt();
                af = null;
            }
        }
        if (ah != null) {
            aq(ah);
            ah = null;
        }
        ag = null;
        ConnectionStateStore.updateState(ConnectionLevel.LEVEL_NOTCONNECTED, "disconnected");
        stopSelf();
    }

    /** Shows msg in a notification on channel that opens intent, and reports level. */
    public void ap(String msg, String channel, long when, ConnectionLevel level, Intent intent) {
        ConnectionStateStore.updateState(level, msg);
        NotificationManager nm = getSystemService(NotificationManager.class);
        nm.createNotificationChannel(new NotificationChannel(channel, channel, NotificationManager.IMPORTANCE_LOW));
        Notification.Builder builder = new Notification.Builder(this, channel)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentText(msg)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE));
        if (when != 0L) {
            builder.setWhen(when);
        }
        nm.notify(channel.hashCode(), builder.build());
    }

    /** Stops delivering device state changes to receiver. */
    public void aq(VpnStatusReceiver receiver) {
        try {
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException notRegistered) {
        }
    }

    @Override
    public void onDestroy() {
        as = false;
        super.onDestroy();
    }
}
