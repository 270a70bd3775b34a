/*
 * Callback contract that takes bytes, a value and a MessageDigest to update.
 */
package app.core;

import java.security.MessageDigest;

public interface DigestUpdater {
    void updateDigest(byte[] bytes, Object value, MessageDigest digest);
}
