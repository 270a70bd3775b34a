/*
 * Races a 2500 ms handler timeout against a listener on an SdkConnectionProbe's reference and
 * reports one AuthSource to a ValueFunction. start posts the timeout task and registers a
 * ConnectedStateListener built from two CompletionCallbacks; finish, guarded by the running flag,
 * cancels the timeout, detaches the listener and invokes the callback. Both methods rely on the
 * field types stored by the Handler constructor.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.database.ValueEventListener;

import java.util.concurrent.ConcurrentHashMap;

public final class RestFallbackTimer {
    public boolean running;
    public final Object callback;
    public final Handler handler;
    public final Object source;
    public Object timeoutTask;

    public RestFallbackTimer(Context context) {
        this.source = context;
        this.callback = new ConcurrentHashMap();
        this.handler = new Handler(Looper.getMainLooper());
    }

    public RestFallbackTimer(Handler handler, SdkConnectionProbe api, ValueFunction callback) {
        this.handler = handler;
        this.source = api;
        this.callback = callback;
        this.timeoutTask = new DelayedRunnable2(this, 14);
    }

    public void finish(AuthSource method) {
        // The flag lets finish act once; any later call returns without touching the handler,
        // listener or callback.
        if (this.running) {
            return;
        }
        this.running = true;
        DelayedRunnable2 delayedRunnable2 = (DelayedRunnable2) this.timeoutTask;
        this.handler.removeCallbacks(delayedRunnable2);
        try {
            SdkConnectionProbe api = (SdkConnectionProbe) this.source;
            ValueEventListener callback = api.listener;
            // The null check covers a finish before any listener was stored; errors here are
            // swallowed so the callback still runs.
            if (callback != null) {
                api.reference.removeEventListener(callback);
            }
            api.listener = null;
        } catch (Exception e) {
        }
        ((ValueFunction) this.callback).invoke(method);
    }

    public void start() {
        // The timeout is posted before registration, so a finish caused by a failing registration
        // still finds it to cancel.
        this.handler.postDelayed((DelayedRunnable2) this.timeoutTask, 2500L);
        try {
            SdkConnectionProbe api = (SdkConnectionProbe) this.source;
            CompletionCallback completionCallback = new CompletionCallback(this, 0);
            CompletionCallback completionCallback2 = new CompletionCallback(this, 1);
            ConnectedStateListener callback = new ConnectedStateListener(completionCallback, completionCallback2);
            api.listener = callback;
            api.reference.addValueEventListener(callback);
        } catch (Exception e) {
            // If registration throws, the result is reported at once as FIREBASE_REST instead of
            // waiting for the timeout.
            finish(AuthSource.FIREBASE_REST);
        }
    }
}
