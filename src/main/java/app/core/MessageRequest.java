package app.core;

/**
 * A message from the panel's message feed (MessagesManager.parseMessage); cached as JSON with
 * Gson. timestamp is in epoch milliseconds.
 */
public final class MessageRequest {
    public final String id;
    public final String title;
    public final String body;
    public final long timestamp;
    public final boolean highPriority;
    public final boolean read;

    public MessageRequest(String id, String title, String body, long timestamp, boolean highPriority, boolean read) {
        this.id = id;
        this.title = title;
        this.body = body;
        this.timestamp = timestamp;
        this.highPriority = highPriority;
        this.read = read;
    }
}
