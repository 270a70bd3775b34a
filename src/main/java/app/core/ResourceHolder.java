package app.core;

import java.io.Closeable;
import java.io.IOException;

import javax.inject.Provider;

/**
 * The providers PairingStore.createGraph wires together; closing it closes the store behind
 * connectionProvider.
 */
public final class ResourceHolder implements Closeable {
    public Provider primaryProvider;
    public CompatHolder settings;
    public Provider secondaryProvider;
    public ProviderFactory cache;
    public Provider connectionProvider;
    public Provider tertiaryProvider;

    public ResourceHolder() { ; }

    /**
     * Only the store is closed here; a null connectionProvider throws NullPointerException.
     */
    @Override
    public final void close() throws IOException {
        ((Closeable) connectionProvider.get()).close();
    }
}
