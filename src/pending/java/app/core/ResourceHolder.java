package app.core;

import java.io.Closeable;
import java.io.IOException;

/**
 * The providers PairingStore.createGraph wires together; closing it closes the store behind
 * connectionProvider.
 */
public final class ResourceHolder implements Closeable {
    public Provider3 primaryProvider;
    public CompatHolder settings;
    public Provider3 secondaryProvider;
    public ProviderFactory cache;
    public Provider3 connectionProvider;
    public Provider3 tertiaryProvider;

    public ResourceHolder() { ; }

    /**
     * Only the store is closed here; a null connectionProvider throws NullPointerException.
     */
    @Override
    public final void close() throws IOException {
        ((Closeable) connectionProvider.get()).close();
    }
}
