package com.google.firebase.components;

import com.google.firebase.inject.Provider;

public final class ac implements Provider {
    @Override
    public final Object get() {
        // The empty provider: what an empty OptionalProvider gives, which is null.
        return OptionalProvider.empty().get();
    }

    public ac() {
    }
}
