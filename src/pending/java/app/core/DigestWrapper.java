/*
 * Pairs a MessageDigest with its own LockTracker, created fresh for each wrapper and returned by
 * getState.
 */
package app.core;

import java.security.MessageDigest;

public final class DigestWrapper implements StateProvider {

    public final LockTracker state = new LockTracker();
    public final MessageDigest digest;

    @Override
    public final LockTracker getState() {
        return state;
    }

    public DigestWrapper(MessageDigest messageDigest) {
        digest = messageDigest;
    }
}
