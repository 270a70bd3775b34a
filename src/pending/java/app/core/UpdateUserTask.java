/*
 * Function0 that passes the captured FirebaseUser to FirebaseAuth.updateCurrentUser on the
 * manager's FirebaseAuth instance and returns the resulting Task.
 */
package app.core;

import kotlin.jvm.functions.Function0;

import app.core.Nu;

import com.google.firebase.auth.FirebaseUser;

/**
 * Sets {@link #user} as the current user; both kinds do the same.
 */
public final class UpdateUserTask extends Nu implements Function0 {
    public final DevicePairingManager auth;
    public final FirebaseUser user;
    public final int kind;

    public UpdateUserTask(DevicePairingManager storageApi, FirebaseUser u, int kind) {
        super(0);
        this.kind = kind;
        this.auth = storageApi;
        this.user = u;
    }

    /**
     * The Task is returned without listeners, so callers must attach their own to learn whether
     * the update succeeded.
     */
    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: return this.auth.getFirebaseAuth().updateCurrentUser(this.user);
            default: return this.auth.getFirebaseAuth().updateCurrentUser(this.user);
        }
    }
}
