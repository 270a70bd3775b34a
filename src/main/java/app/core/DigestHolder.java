/*
 * Wraps one SHA-256 MessageDigest with Glide's StateVerifier, the pair FactoryPools.Poolable
 * requires, so a pool can reuse the digest instead of creating one for each key.
 */
package app.core;

import com.bumptech.glide.util.pool.FactoryPools;
import com.bumptech.glide.util.pool.StateVerifier;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A pooled SHA-256 digest that DimensionRange.getSafeKey hashes cache keys with.
 */
public final class DigestHolder implements FactoryPools.Poolable {
    public final MessageDigest digest;
    private final StateVerifier verifier = StateVerifier.newInstance();

    public DigestHolder() {
        try {
            // Every Java platform must provide SHA-256, so the checked exception is only rethrown
            // unchecked.
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public StateVerifier getVerifier() {
        return verifier;
    }
}
