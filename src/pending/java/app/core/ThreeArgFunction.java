/*
 * Wraps DevicePairingManager.parseCredentials as a Kotlin lambda with arity 3. invoke casts each
 * argument to String, so a non-String argument throws ClassCastException.
 */
package app.core;

import kotlin.jvm.internal.Lambda;

public final class ThreeArgFunction extends Lambda implements TriFunction {

    public final DevicePairingManager helper;

    public ThreeArgFunction(DevicePairingManager helper) {
        super(3);
        this.helper = helper;
    }

    @Override
    public final Object invoke(Object replacedUid, Object restorableUid, Object preferencesDigest) {
        return DevicePairingManager.parseCredentials((String) replacedUid, (String) restorableUid, (String) preferencesDigest);
    }

}
