/*
 * Wraps one handle object and exposes it through three interfaces, with getHandle, unwrap and get
 * all returning the same reference. The int constructor picks the handle. Flavor 4 uses a bare
 * Object and builds a main-looper Handler with a MessageHandler bound to this holder. Any other
 * flavor wraps this holder in CompatImplApi26 on API 26 and later, else in CompatImplBase.
 * handleCommand, getSession, peekSession and reset are defaults that return false or null, or do
 * nothing.
 */
package app.core;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import javax.inject.Provider;

public class CompatHolder implements HandleHolder, Provider, ValueSource {
    public static CompatHolder sharedInstance;
    public final Object handle;

    public CompatHolder(int flavor) {
        switch (flavor) {
            case 4:
                this.handle = new Object();
                // The handler is only created on the main looper; the instance is not kept.
                new Handler(Looper.getMainLooper(), new MessageHandler(this, 1));
                return;
            default:
                if (Build.VERSION.SDK_INT >= 26) {
                    this.handle = new CompatImplApi26(this);
                } else {
                    this.handle = new CompatImplBase(this);
                }
                return;
        }
    }

    public CompatHolder(Object obj) {
        this.handle = obj;
    }

    public boolean handleCommand(int cmd, int arg, Bundle data) {
        return false;
    }

    public CompatInfo getSession(int contentType) {
        return null;
    }

    public CompatInfo peekSession(int sessionId) {
        return null;
    }

    @Override
    public void reset() {
    }

    @Override
    public Object getHandle() {
        return this.handle;
    }

    @Override
    public Object unwrap() {
        return this.handle;
    }

    @Override
    public Object get() {
        return this.handle;
    }
}
