/*
 * Mutable holder for a proxied connection. Pending requests and listeners sit in synchronized
 * Vectors, and two BoundedBuffers are created with 10. Session, host, port and proxy start empty.
 */
package app.core;

import android.net.ProxyInfo;

import java.util.Vector;

public final class ProxyState {
    public final Vector pendingRequests = new Vector();
    public final BoundedBuffer inputQueue = new BoundedBuffer(10);
    public final BoundedBuffer outputQueue = new BoundedBuffer(10);
    public final Vector listeners = new Vector();
    public NetworkAddressCodec session = null;
    public int port;
    public ProxyInfo proxy;
    public String host = null;
}
