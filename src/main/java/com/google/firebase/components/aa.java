package com.google.firebase.components;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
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
        // 0 hands an instance component's provider to its optional provider, 1 adds a set
        // component's provider to its set, anything else delivers an event to one handler.
        if (i == 0) {
            ((OptionalProvider) this.af).set((Provider) this.ae);
        } else if (i != 1) {
            ((EventHandler) ((Map.Entry) this.af).getKey()).handle((Event) this.ae);
        } else {
            ((LazySet) this.af).add((Provider) this.ae);
        }
    }
}
