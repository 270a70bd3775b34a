/*
 * Enum of three auth sources: UNKNOWN, FIREBASE_SDK and FIREBASE_REST.
 */
package app.core;

public enum AuthSource {
    UNKNOWN,
    FIREBASE_SDK,
    FIREBASE_REST
}
