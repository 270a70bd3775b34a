package app.core;

/** The Android device and app details of a client, which ClientInfo carries. */
public abstract class AndroidInfo {
}
