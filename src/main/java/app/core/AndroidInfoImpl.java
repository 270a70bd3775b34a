package app.core;

/** The AndroidInfo that ClientInfo is built from. */
public final class AndroidInfoImpl extends AndroidInfo {
}
