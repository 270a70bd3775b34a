// Stand-in for the OpenVPN library's connection levels, under the name the program's files use.
package app.core;

public enum ConnectionLevel {
    LEVEL_CONNECTED,
    LEVEL_NOTCONNECTED,
    LEVEL_AUTH_FAILED,
    LEVEL_WAITING_FOR_USER_INPUT
}
