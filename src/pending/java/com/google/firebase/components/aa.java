package com.google.firebase.components;

import com.google.firebase.events.Event;
import com.google.firebase.inject.Provider;

import java.util.Map;

public final class aa implements Runnable {
    public final int ad;
    public final Object af;
    public final Object ae;

    public aa(int i, Object obj, Object obj2) {
        this.ad = i;
        this.af = obj;
        this.ae = obj2;
    }

    @Override
    public final void run() {
        int i = this.ad;
        if (i == 0) {
            ComponentRuntime.ab((OptionalProvider) this.af, (Provider) this.ae);
        } else if (i != 1) {
            EventBus.aa((Map.Entry) this.af, (Event) this.ae);
        } else {
            ComponentRuntime.ad((LazySet) this.af, (Provider) this.ae);
        }
    }
}
