package app.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutManager;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.net.VpnService;
import android.os.Build;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmerix.mooda.tv.R;
import com.renmerix.mooda.tv.activities.MainActivity;
import com.renmerix.mooda.tv.activities.SeriesDetailActivity;

import de.blinkt.openvpn.core.NativeUtils;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.keepVPNAlive;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutionException;

/**
 * The kinds of DispatchTask that nothing in the tree constructs, split out word for word: the
 * profile installer's diagnostics callback (0), media3's DRM event dispatch and ListenerSet queue
 * (1, 2), the OpenVPN service start (9), and MainActivity/list helpers (3, 4, 5, 7) whose members
 * the callers do not have. It stays out of the build (README).
 */
/*
 * Runs one of several unrelated jobs, chosen by kind. The meaning and required runtime types of
 * target, arg and extra depend on kind, and a mismatch fails with ClassCastException in run(). Any
 * kind without a case of its own falls to the default branch.
 */
public final class LeftOutDispatchKinds implements Runnable {
    public final int kind;
    public final Object target;
    public final int arg;
    public final Object extra;
    /**
     * The three constructors differ only in parameter order, which keeps their signatures
     * distinct; all of them fill the same final fields.
     */
    public LeftOutDispatchKinds(int arg, Object target, Object extra, int kind) {
        this.kind  = kind;
        this.arg   = arg;
        this.target = target;
        this.extra  = extra;
    }

    public LeftOutDispatchKinds(Object target, int arg, Object extra, int kind) {
        this.kind  = kind;
        this.target = target;
        this.arg   = arg;
        this.extra  = extra;
    }

    public LeftOutDispatchKinds(Object target, Object extra, int arg, int kind) {
        this.kind  = kind;
        this.target = target;
        this.extra  = extra;
        this.arg   = arg;
    }

    @Override public void run() {
        switch (kind) {
            case 4: MainActivity.selectChannel( (int) (arg), 0, (app.core.Channel2) (extra), (MainActivity) (target)); return;
            // Focuses the row before arg, so an arg of 0 passes -1.
            case 5: ListScreen.focusRow((ListScreen) (target), (LinearLayoutManager) (extra), arg - 1); return;
            case 9: { OpenVPNService u = (OpenVPNService) (target); Intent i = (Intent) (extra); int r = (int) (arg);
        boolean serviceFlag = OpenVPNService.as;

        Intent intent = i;

        ConnectionProfile vp = null;
        String profileUUID = null;
        String generatedFor = null;
        if (intent != null && intent.hasExtra("de.blinkt.openvpn.profileUUID")) {
            profileUUID = intent.getStringExtra("de.blinkt.openvpn.profileUUID");
            int profileVersion = intent.getIntExtra("de.blinkt.openvpn.profileVersion", 0);
            generatedFor = intent.getStringExtra("de.blinkt.openvpn.startReason");
            if (generatedFor == null) {
                generatedFor = "(unknown)";
            }
            vp = ProfileStore.loadProfile(u, profileVersion, 100, profileUUID);
            if (Build.VERSION.SDK_INT >= 25 && vp != null) {
                ShortcutManager shortcutManager;
                shortcutManager = u.getSystemService(ShortcutManager.class);
                if (shortcutManager != null) {
                    shortcutManager.reportShortcutUsed(vp.getUuidString());
                }
            }
        } else {
            // A null intent, or one without a profile UUID, is a system restart. It tries
            // lastConnectedProfile, then alwaysOnVpn, and stops the service if neither loads.
            var prefs = AppPreferences.get(u);
            String lastConnectedVpn = prefs.getString("lastConnectedProfile", null);
            if (lastConnectedVpn != null) {
                vp = ProfileStore.loadProfile(u, 0, 10, lastConnectedVpn);
            }

            VpnLog.logInfoRes(de.blinkt.openvpn.R.string.service_restarted);


            if (vp == null) {
                ProfileStore.loadAll(u);
                vp = ProfileStore.findByUuid(prefs.getString("alwaysOnVpn", null));
                if (vp == null) {
                    u.stopSelf(r);
                    return;
                }
                generatedFor = "could not get last connected profile, using default (started with null intent, always-on or restart after crash)";
            } else {
                generatedFor = "Using last connected profile (started with null intent, always-on or restart after crash)";
            }
            // For types 2 and 7 without key data, a background fetch starts and the connection
            // continues without waiting for it.
            if ((vp.type == 2 || vp.type == 7) && vp.keyData == null) {
                Thread fetchProfileThread = new Thread(new WorkerTask(19, vp, u));
                fetchProfileThread.start();
            }
        }

        String vpnName = vp != null ? TextUtils.isEmpty(vp.name) ? "No profile name" : vp.name : "(null)";
        VpnLog.logInfo("Fetched VPN profile (" + vpnName + ") triggered by " + generatedFor);

        // The explicit-start path can still reach here with no profile. stopSelf(r) stops the
        // service only if r is its latest start id.
        if (vp == null) {
            u.stopSelf(r);
            return;
        }
        // prepare returns null once VPN permission is granted; otherwise the user has to be asked
        // first.
        Intent vpnPrepared = VpnService.prepare(u);
        if (vpnPrepared != null) {
            // The VPN permission has not been granted yet; ask the user for it.
            NotificationManager nm = (NotificationManager) u.getSystemService(Context.NOTIFICATION_SERVICE);
            var notification = new Notification.Builder(u);
            notification.setAutoCancel(true);
            notification.setSmallIcon(android.R.drawable.ic_dialog_info);
            Intent vpnPermissionMissing = new Intent(u, BaseActivity.class);
            vpnPermissionMissing.putExtra("de.blinkt.openvpn.shortcutProfileUUID", vp.getUuidString());
            vpnPermissionMissing.putExtra("de.blinkt.openvpn.startReason", "OpenService lacks permission");
            vpnPermissionMissing.putExtra("de.blinkt.openvpn.showNoLogWindow", true);
            vpnPermissionMissing.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            vpnPermissionMissing.setAction(Intent.ACTION_MAIN);
            u.ap(
                    u.getString(de.blinkt.openvpn.R.string.permission_requested),
                    "openvpn_userreq",
                    0L,
                    ConnectionLevel.LEVEL_WAITING_FOR_USER_INPUT,
                    vpnPermissionMissing
            );
            throw null;
        }

        boolean doNotReplaceRunningVPN = intent != null && intent.getBooleanExtra("de.blinkt.openvpn.DO_NOT_REPLACE_RUNNING_VPN", false);

        // A repeated start for the profile already held in ag is ignored only for a null intent or
        // when DO_NOT_REPLACE_RUNNING_VPN is set. An explicit start without the flag restarts even
        // the same profile.
        if (u.ag != null && u.ag == vp && (intent == null || doNotReplaceRunningVPN)) {
            VpnLog.logInfoRes(de.blinkt.openvpn.R.string.ignore_vpn_start_request, TextUtils.isEmpty(vp.name) ? "No profile name" : vp.name);
            return;
        }
        // The profile is stored before anything is started, so a restart after a crash can find it
        // through lastConnectedProfile.
        u.ag = vp;
        SharedPreferences sp = AppPreferences.get(u);
        var editor = sp.edit();
        editor.putString("lastConnectedProfile", vp.getUuidString());
        editor.apply();

        ProfileStore.currentProfile = vp;
        String profileId = vp.getUuidString();
        // Listeners run while holding the VpnLog class lock, so a listener that blocks stalls
        // every other logger.
        synchronized (VpnLog.class) {
            VpnLog.lastProfileUuid = profileId;
            for (ProfileListener listener : (Vector<ProfileListener>) VpnLog.profileListeners) {
                listener.onProfileChanged(profileId);
            }
        }
        int alarmScheduled = keepVPNAlive.ae;
        ComponentName scheduledJobName = new ComponentName(u, keepVPNAlive.class);
        // A fixed job id makes each schedule call replace the previous keep-alive job rather than
        // add another. The period is max(min period, 300000 ms) and the flex is max(min flex,
        // 120000 ms).
        JobInfo.Builder jop = new JobInfo.Builder(6231, scheduledJobName);
        PersistableBundle pe = new PersistableBundle();
        pe.putString("de.blinkt.openvpn.shortcutProfileUUID", vp.getUuidString());
        jop.setExtras(pe);

        jop.setPeriodic(Math.max(JobInfo.getMinPeriodMillis(), 5 * 60 * 1000L), Math.max(JobInfo.getMinFlexMillis(), 2 * 60 * 1000L));
        jop.setPersisted(true);
        var js = u.getSystemService(JobScheduler.class);
        js.schedule(jop.build());
        VpnLog.logInfo("Scheduling VPN keep alive for VPN " + vp.name);

        String nativeLibDir = u.getApplicationInfo().nativeLibraryDir;
        // This is used only if the canonical cache path cannot be resolved.
        String tmpDir = "/tmp";
        try {
            tmpDir = u.getApplication().getCacheDir().getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
        }


        Vector<String> argv = new Vector<String>();
        String pieAbi = NativeUtils.aa();
        String binaryPath = null;

        // From API 28 the executable is the packaged native library. Older releases extract a
        // per-ABI asset into the cache directory.
        if (Build.VERSION.SDK_INT >= 28) {
            binaryPath = new File(u.getApplicationInfo().nativeLibraryDir, "libovpnexec.so").getPath();
        } else {
            String[] supported_abis = Build.SUPPORTED_ABIS;

            // If the bundled ABI is not the device's primary one, only the bundled ABI is tried.
            if (!pieAbi.equals(supported_abis[0])) {
            VpnLog.logWarningRes(de.blinkt.openvpn.R.string.abi_mismatch, Arrays.toString(supported_abis), pieAbi);
            supported_abis = new String[]{pieAbi};
        }

        boolean abiOK = false;
        for (String abi : supported_abis) {
            File pieOpenvpn = new File(u.getCacheDir(), "c_pie_openvpn." + abi);
            // A copy that was already extracted and is executable gets reused; otherwise the asset
            // is copied in 4096-byte chunks until read stops returning data.
            if (!pieOpenvpn.exists() || !pieOpenvpn.canExecute()) {
                InputStream is;
                try {
                    is = u.getAssets().open("pie_openvpn." + abi);
                } catch (IOException missingAsset) {
                    VpnLog.logDebug("Failed getting assets for architecture " + abi);
                    continue;
                }

                try {
                    FileOutputStream fos = new FileOutputStream(pieOpenvpn);
                    byte[] buf = new byte[4096];
                    int read = is.read(buf);
                    while (read > 0) {
                        fos.write(buf, 0, read);
                        read = is.read(buf);
                    }
                    fos.close();

                    // A file that cannot be made executable counts as a failure for this ABI, and
                    // the loop moves on to the next one.
                    if (!pieOpenvpn.setExecutable(true)) {
                        VpnLog.logError("Failed to make OpenVPN executable");
                        continue;
                    }
                } catch (IOException excp) {
                    VpnLog.logException(null, excp);
                    continue;
                }
            }
            binaryPath = pieOpenvpn.getPath();
            abiOK = true;
            break;
        }
        // If no ABI produced an executable, the start aborts with an exception.
        if (!abiOK) {
            throw new RuntimeException("Cannot find any executable for this device's ABIs " + Arrays.toString(supported_abis));
        }
    }

    // The process reads its configuration from stdin, and it is written there further down.
    argv.add(binaryPath);
    String argument = "--config";
    argv.add(argument);
    argument = "stdin";
    argv.add(argument);

    String[] argvasArray = new String[argv.size()];
    argvasArray = argv.toArray(argvasArray);

    // Stop the running management interface before starting a new one
    u.aj = true;
        ManagementThread management = u.al;
        if (management != null) {
        // When a running management thread was stopped, a one-second pause gives it time to shut
        // down.
        boolean stopped = ManagementThread.stopAll();
        if (stopped)
            management.stopRequested = true;
        if (stopped)
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ignore) {
            }
    }


        // The old process thread is interrupted, and the one-second wait happens while holding the
        // lock.
        synchronized (u.ae) {
        if (u.af != null) {
            u.af.interrupt();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ignore) {
            }
        }
    }




    u.aj = false;

        boolean useOvpn3 = AppPreferences.get(u).getBoolean("ovpn3",false);
        ManagementThread hs = new ManagementThread(u.ag, u);
        String mgmtsocketname = "mgmtsocket";
        String socketName = (u.getCacheDir().getAbsolutePath() + "/" + mgmtsocketname);
        hs.socket = new LocalSocket();

        try
    {
        // The bind is tried at most 8 times with a 300 ms pause after each failure, about 2.4 s in
        // the worst case.
        for (int attempt = 8; attempt > 0; attempt--) {
            try {
                hs.socket.bind(new LocalSocketAddress(socketName,
                                                      LocalSocketAddress.Namespace.FILESYSTEM));
                break;
            } catch (IOException ioe) {
                // wait a bit, as the system may not have released it yet.
                try {
                    Thread.sleep(300);
                } catch (InterruptedException ignore) {
                }
            }
        }
        // If this fails, ah() is called and no thread has been started yet.
        hs.serverSocket = new LocalServerSocket(hs.socket.getFileDescriptor());
    } catch (IOException e) {
        VpnLog.logException(null, e);
        u.ah();
        return;
    }

        // The management socket is bound and its thread is running before the process thread
        // starts.
        new Thread(hs, "OpenVPNManagementThread").start();
        u.al = hs;

    VpnLog.logDebug("started Socket Thread");

    ProcessRunner pr = new ProcessRunner(u, argvasArray, nativeLibDir, tmpDir);

        synchronized (u.ae) {
        u.af = new Thread(pr, "OpenVPNProcessThread");
        u.af.start();
    }

        try {
        // This blocks until the process runner supplies its stdin stream. A failure calls ah() and
        // ends the start.
        u.ag.writeConfig(u, (OutputStream) pr.outputFuture.get());
    } catch (IOException | ExecutionException | InterruptedException e) {
        VpnLog.logException("Error generating config file", e);
        u.ah();
        return;
    }

    // Hand the previous and the new state monitor to the main thread
    VpnStatusReceiver mLevel = u.ah;
    VpnStatusReceiver reason = new VpnStatusReceiver(u.al);
    // The handover is posted rather than run on this thread.
    u.ap.post(new PostedAction(u, mLevel, reason, 16));

        return; }
            case 0: { EventSink listener = (EventSink) (((AssetLoader) (target)).callback); Serializable error = (Serializable) (extra); listener.onEvent((int) (arg), (Serializable) (error)); return; }
            case 1: { DrmSessionEventListener eventListener = (DrmSessionEventListener) (extra); DrmSessionEventListener.EventDispatcher.ac((DrmSessionEventListener.EventDispatcher) (target), eventListener, (int) (arg)); return; }
            case 2: ListenerSet.aa((CopyOnWriteArraySet) (target), (int) (arg), (ListenerSet.Event) (extra)); return;
            // Recolors the views with p. The remaining-days label keeps its color while it shows
            // the expired text. Separator ids are looked up by name for i = 1 to 9, and an id of 0
            // means no such view exists. The log line requires extra to be a String.
            case 3: MainActivity a = (MainActivity) (target); int p = (int) (arg); if (a.channelNumberText != null) a.channelNumberText.setTextColor(p); if (a.channelNameText != null) a.channelNameText.setTextColor(p); if (a.categoryNameView != null) a.categoryNameView.setTextColor(p); if (a.remainingDaysLabel != null && !ObjectUtils.equal((Object) (a.remainingDaysLabel.getText()), (Object) (a.getString(R.string.subscription_expired)))) a.remainingDaysLabel.setTextColor(p); for (int i = 1; i < 10; i++) { int separatorId = a.getResources().getIdentifier(CommonUtils.concatIntString((int) (i), "sep_"), "id", a.getPackageName()); if (separatorId != 0) { View s = (View) a.findViewById(separatorId); if (s != null) s.setBackgroundColor(p); } } if (a.clockText != null) a.clockText.setTextColor(p); if (a.channelAdapter != null) a.channelAdapter.notifyDataSetChanged(); a.refreshThemedViews(); a.applyAccentColor(p); MainActivity.log("[THEME] UI colors updated to: ".concat((String) this.extra)); return;
            case 7: {
                RecyclerView rv = (RecyclerView) (((CategoryViewHolder) (target)).filmsRecycler);

                RecyclerView.LayoutManager lm = rv.getLayoutManager();

                LinearLayoutManager llm = lm instanceof LinearLayoutManager ? (LinearLayoutManager) lm : null;

                if (llm != null) {
                    llm.bf((int) (arg), 0);
                }
                ((Category) (extra)).afterScroll();
                return;
            }
            default:
                return;
        }
    }
}
