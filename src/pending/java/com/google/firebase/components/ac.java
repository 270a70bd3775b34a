package com.google.firebase.components;

import com.google.firebase.inject.Provider;

public final class ac implements Provider {
    @Override
    public final Object get() {
        // Each get() call delegates to OptionalProvider.aa; nothing is cached here.
        return OptionalProvider.aa();
    }

    public ac() {
    }
}
