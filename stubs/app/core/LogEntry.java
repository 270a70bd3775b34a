// Stand-in for the OpenVPN library's state update message, under the name the program's files
// use: a state, its log text, the text's resource and the connection level.
package app.core;

public class LogEntry {
    public final String state;
    public final String message;
    public final int resId;
    public final ConnectionLevel level;

    public LogEntry(String state, String message, int resId, ConnectionLevel level) {
        this.state = state;
        this.message = message;
        this.resId = resId;
        this.level = level;
    }
}
