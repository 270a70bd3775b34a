/*
 * Session callback for a PairingState: errors go to the controller's reportError, and a successful
 * result stores the session, builds the attributes from it, a fresh DataHelper and the
 * controller's settings, and only then calls onConnected, so the controller already sees both
 * fields.
 */
package app.core;

public final class RequestCallback extends SessionCallback {
    public final PairingState owner;

    public RequestCallback(PairingState owner) {
        this.owner = owner;
    }

    @Override
    public final void onError(Throwable t) {
        this.owner.controller.reportError(t);
    }

    @Override
    public final void onResult(PairingSession connection) {
        this.owner.session = connection;
        DataHelper connectionData = new DataHelper((byte) 0, 26);
        this.owner.attributes = new AttributeHolder(this.owner.session, connectionData, this.owner.controller.settings);
        this.owner.controller.onConnected();
    }
}
