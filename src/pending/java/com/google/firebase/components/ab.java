package com.google.firebase.components;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

public final class ab implements Deferred.DeferredHandler {
    @Override
    public final void handle(Provider provider) {
        // Every provider handed to this handler is forwarded unchanged to OptionalProvider.ac.
        OptionalProvider.ac(provider);
    }

    public ab() {
    }
}
