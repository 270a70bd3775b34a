/*
 * A Handler whose behaviour is fixed by kind at construction. Kind 0 passes dialog button messages
 * to an OnClickListener or dismisses a dialog. Kind 1 sends status messages to every callback
 * registered in OpenVPNStatusService.ae as one-way Binder transactions. Any other kind, including
 * 2 from the Looper constructor, empties the Histogram's pending DimensionRange list and hands
 * each Intent to the ReceiverRecord receivers it holds. Kind 0 expects target to hold a
 * WeakReference to the dialog, kind 1 a WeakReference to the service, and kind 2 the Histogram
 * itself.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Pair;

import de.blinkt.openvpn.core.OpenVPNStatusService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public final class CallbackHandler extends Handler {
    public Object target;
    /**
     * Read on every message, so one instance only ever runs one of the three branches.
     */
    public final int kind;

    /**
     * The no-argument super() binds to the calling thread's Looper and leaves target null for the
     * caller to set.
     */
    public CallbackHandler(int i) {
        super();
        this.kind = i;
    }

    @Override // android.os.Handler
    public final void handleMessage(Message msg) {
        switch (kind) {
            case 0:
                int i = msg.what;
                // These are DialogInterface.BUTTON_NEUTRAL, BUTTON_NEGATIVE and BUTTON_POSITIVE.
                // msg.obj carries the listener, and the dialog comes from the weak reference, so
                // it is null once that dialog has been collected.
                if (i == -3 || i == -2 || i == -1) {
                    ((DialogInterface.OnClickListener) msg.obj).onClick((DialogInterface) ((WeakReference) this.target).get(), msg.what);
                    return;
                } else {
                    // Code 1 carries the dialog itself in msg.obj and dismisses it; any other code
                    // is dropped.
                    if (i != 1) {
                        return;
                    }
                    ((DialogInterface) msg.obj).dismiss();
                    return;
                }
            case 1:
                // If the service has been collected, nothing is broadcast and finishBroadcast is
                // not needed, because beginBroadcast was never called.
                if (((WeakReference) this.target) != null && ((WeakReference) this.target).get() != null) {
                    OpenVPNStatusService openVPNStatusService = (OpenVPNStatusService) ((WeakReference) this.target).get();
                    RemoteCallbackList remoteCallbackList = OpenVPNStatusService.ae;
                    // beginBroadcast returns the number of live callbacks and must be paired with
                    // the finishBroadcast after the loop. A RemoteException from one callback is
                    // caught inside the loop, so the rest still receive the message.
                    int beginBroadcast = remoteCallbackList.beginBroadcast();
                    for (int i2 = 0; i2 < beginBroadcast; i2++) {
                        try {
                            StatusCallback iStatusCallbacks = (StatusCallback) remoteCallbackList.getBroadcastItem(i2);
                            switch (msg.what) {
                                case 100:
                                    StatusParcelable statusMessage = (StatusParcelable) msg.obj;
                                    // Dereferencing the callback makes a null item throw before a
                                    // Parcel is taken from the pool.
                                    iStatusCallbacks.getClass();
                                    Parcel _data = Parcel.obtain();
                                    try {
                                        _data.writeInterfaceToken("de.blinkt.openvpn.core.IStatusCallbacks");
                                        // A leading 1 marks a present parcelable and 0 marks null,
                                        // so the receiving side knows whether a body follows.
                                        if (statusMessage != null) {
                                            _data.writeInt(1);
                                            statusMessage.writeToParcel(_data, 0);
                                        } else {
                                            _data.writeInt(0);
                                        }
                                        // Flag 1 is IBinder.FLAG_ONEWAY, so the call does not wait
                                        // for the remote side, and the reply parcel is null.
                                        // Status updates use transaction code 1.
                                        iStatusCallbacks.remote.transact(1, _data, null, 1);
                                        break;
                                    } finally {
                                        // Runs even after the break inside the try or a
                                        // RemoteException, so every obtained parcel goes back to
                                        // the pool.
                                        _data.recycle();
                                    }
                                case 101:
                                    // Log entries are written by the service's own helper, not
                                    // inline here.
                                    OpenVPNStatusService.aa(iStatusCallbacks, (LogEntry) msg.obj);
                                    break;
                                case 102:
                                    // Traffic counts arrive as (in, out) and are written as two
                                    // longs under transaction code 3.
                                    Pair<Long, Long> netstat = (Pair) msg.obj;
                                    long in = ((Long) netstat.first).longValue();
                                    long out = ((Long) netstat.second).longValue();
                                    iStatusCallbacks.getClass();
                                    Parcel _data2 = Parcel.obtain();
                                    try {
                                        _data2.writeInterfaceToken("de.blinkt.openvpn.core.IStatusCallbacks");
                                        _data2.writeLong(in);
                                        _data2.writeLong(out);
                                        iStatusCallbacks.remote.transact(3, _data2, null, 1);
                                        break;
                                    } finally {
                                        _data2.recycle();
                                    }
                                case 103:
                                    // A plain string goes out under transaction code 4.
                                    String msg2 = (String) msg.obj;
                                    iStatusCallbacks.getClass();
                                    Parcel _data3 = Parcel.obtain();
                                    try {
                                        _data3.writeInterfaceToken("de.blinkt.openvpn.core.IStatusCallbacks");
                                        _data3.writeString(msg2);
                                        iStatusCallbacks.remote.transact(4, _data3, null, 1);
                                        break;
                                    } finally {
                                        _data3.recycle();
                                    }
                                case 104:
                                    // An error text and exit code go out in that order under
                                    // transaction code 5.
                                    Pair<String, Integer> connectionError = (Pair) msg.obj;
                                    String errorMsg = (String) connectionError.first;
                                    int exitCode = ((Integer) connectionError.second).intValue();
                                    iStatusCallbacks.getClass();
                                    Parcel _data4 = Parcel.obtain();
                                    try {
                                        _data4.writeInterfaceToken("de.blinkt.openvpn.core.IStatusCallbacks");
                                        _data4.writeString(errorMsg);
                                        _data4.writeInt(exitCode);
                                        iStatusCallbacks.remote.transact(5, _data4, null, 1);
                                        break;
                                    } finally {
                                        _data4.recycle();
                                    }
                            }
                        } catch (RemoteException remoteException) {
                        }
                    }
                    remoteCallbackList.finishBroadcast();
                    return;
                }
                return;
            default:
                if (msg.what == 1) {
                    Histogram watchCacheManager = (Histogram) this.target;
                    while (true) {
                        int size;
                        DimensionRange[] multiHolderArr;
                        // The counts map serves as the lock for items. The pending entries are
                        // copied and cleared under it, then delivered after it is released. The
                        // loop runs again until the list is empty, so entries added during
                        // delivery are handled by the same message.
                        synchronized ((HashMap) watchCacheManager.counts) {
                            size = ((ArrayList) watchCacheManager.items).size();
                            if (size <= 0) {
                                // This return is the only way out of the drain loop, so a what of
                                // 1 never reaches super.handleMessage.
                                return;
                            }
                            multiHolderArr = new DimensionRange[size];
                            ((ArrayList) watchCacheManager.items).toArray(multiHolderArr);
                            ((ArrayList) watchCacheManager.items).clear();
                        }
                        for (int i3 = 0; i3 < size; i3++) {
                            DimensionRange multiHolder = multiHolderArr[i3];
                            ArrayList arrayList = (ArrayList) multiHolder.secondary;
                            int size2 = arrayList.size();
                            for (int i4 = 0; i4 < size2; i4++) {
                                ReceiverRecord broadcastEntry = (ReceiverRecord) arrayList.get(i4);
                                // Receivers marked unregistered after an entry was queued are
                                // skipped.
                                if (!broadcastEntry.unregistered) {
                                    broadcastEntry.receiver.onReceive((Context) watchCacheManager.source, (Intent) multiHolder.primary);
                                }
                            }
                        }
                    }
                }
                // Message codes other than 1 go to the default Handler handling.
                super.handleMessage(msg);
                return;
        }
    }

    /**
     * Runs on the given Looper and selects the drain branch with kind 2.
     */
    public CallbackHandler(Histogram watchCacheManager, Looper looper) {
        super(looper);
        this.kind = 2;
        this.target = watchCacheManager;
    }
}
