package com.google.firebase.components;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

public final class ab implements Deferred.DeferredHandler {
    @Override
    public final void handle(Provider provider) {
        // The no-op handler of an optional provider that nothing waits on: the provider is
        // dropped.
    }

    public ab() {
    }
}
