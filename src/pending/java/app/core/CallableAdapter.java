/*
 * Wraps one of three lookups as a Callable, chosen by kind. Kind 0 calls a FirebaseInstallations
 * helper, 1 returns a StatusHolder's value, and any other kind calls a UserMetadata helper. The
 * source must match the kind or the cast throws ClassCastException.
 */
package app.core;

import com.google.firebase.crashlytics.internal.metadata.UserMetadata;
import com.google.firebase.installations.FirebaseInstallations;

import java.util.concurrent.Callable;

public final class CallableAdapter implements Callable {
    public final int kind;
    public final Object source;

    public CallableAdapter(Object obj, int i) {
        this.kind = i;
        this.source = obj;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        switch (kind) {
            case 0:
                return FirebaseInstallations.aa((FirebaseInstallations) source);
            case 1:
                StatusHolder statusHolder = (StatusHolder) source;
                return statusHolder.value;
            default:
                UserMetadata userMetadata = (UserMetadata) source;
                return UserMetadata.ab(userMetadata);
        }
    }
}
