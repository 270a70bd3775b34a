/*
 * Enum of two platform kinds, UNKNOWN and ANDROID_FIREBASE.
 */
package app.core;

public enum PlatformType {
    UNKNOWN,
    ANDROID_FIREBASE;

}
