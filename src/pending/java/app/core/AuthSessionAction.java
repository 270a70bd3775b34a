/*
 * One-argument Kotlin lambda. Given a StringTriple, it builds a ResetSupersessionTask from the
 * stored PairingStore2, DevicePairingManager, FirebaseUser and PairingStore plus that triple.
 * While holding PairingStore2.lock, it checks the captured timestamp against the store's revision
 * and then runs the task. If both return, the lambda returns Unit.
 */
package app.core;

import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import com.google.firebase.auth.FirebaseUser;

public final class AuthSessionAction extends Lambda implements ValueFunction {
    public final PairingStore2 repository;
    public final long timestamp;
    public final DevicePairingManager handler;
    public final FirebaseUser user;
    public final PairingStore scope;

    public AuthSessionAction(PairingStore2 repository, long timestamp, DevicePairingManager handler, FirebaseUser user, PairingStore scope) {
        // Passes arity 1 to the Kotlin Lambda base.
        super(1);
        this.repository = repository;
        this.timestamp = timestamp;
        this.handler = handler;
        this.user = user;
        this.scope = scope;
    }

    @Override
    public final Object invoke(Object obj) {
        StringTriple p = (StringTriple) obj;

        DevicePairingManager deviceId = this.handler;
        PairingStore2 webSocketClient = this.repository;
        FirebaseUser remoteWatchWorker = this.user;
        PairingStore pairingWatchGroup = this.scope;

        ResetSupersessionTask actualProduct = new ResetSupersessionTask(webSocketClient, deviceId, remoteWatchWorker, pairingWatchGroup, p, 0);

        long producingIndex = this.timestamp;
        // Throws NullPointerException here if the stored PairingStore2 is null, before the lock is
        // taken.
        webSocketClient.getClass();

        // Revizyon kontrolü ve görev aynı kilit altında çalışır
        synchronized (PairingStore2.lock) {
            // The check comes first. If it throws, the task never runs, and the lock is released
            // as the exception leaves the block.
            webSocketClient.checkRevision(producingIndex);
            actualProduct.invoke();
        }

        return Unit.INSTANCE;
    }
}
