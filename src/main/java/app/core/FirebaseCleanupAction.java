package app.core;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Action 0 and any unlisted value delete the FirebaseApp. Action 1 only signs out of FirebaseAuth
 * for that app. Every action returns Unit.
 */
public final class FirebaseCleanupAction extends Lambda implements Function0 {
    public final int action;
    public final FirebaseApp app;

    public FirebaseCleanupAction(FirebaseApp firebaseApp, int i) {
        super(0);
        this.action = i;
        this.app = firebaseApp;
    }

    @Override
    public final Object invoke() {
        int i = this.action;
        FirebaseApp firebaseApp = this.app;
        switch (i) {
            case 0:
                firebaseApp.delete();
                return Unit.INSTANCE;
            case 1:
                FirebaseAuth.getInstance(firebaseApp).signOut();
                return Unit.INSTANCE;
            default:
                firebaseApp.delete();
                return Unit.INSTANCE;
        }
    }
}
