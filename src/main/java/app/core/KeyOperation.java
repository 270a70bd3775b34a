/*
 * Lists ten key operation kinds as enum constants, ending with ANY.
 */
package app.core;

public enum KeyOperation {
    AGREEMENT,
    ENCRYPTION,
    DECRYPTION,
    KEYGEN,
    SIGNING,
    VERIFYING,
    AUTHENTICATION,
    VERIFICATION,
    PRF,
    ANY
}
