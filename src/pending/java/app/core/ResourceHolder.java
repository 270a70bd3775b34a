package app.core;

import app.core.I9;
import app.core.Lk;
import app.core.en;
import app.core.oU;
import app.core.zY;

import java.io.Closeable;

public final class ResourceHolder implements Closeable {
    public oU remoteDeviceDb;
    public en deviceStateDb;
    public oU docDb;
    public I9 reciprocalDb;
    public oU peerDeviceDb;
    public oU identityDb;

    public ResourceHolder() { ; }

    /**
     * Only peerDeviceDb is closed here; a null peerDeviceDb throws NullPointerException.
     */
    @Override
    public final void close() {
        ((zY) (Lk) peerDeviceDb.get()).close();
    }
}
