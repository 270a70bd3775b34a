package app.core;

/**
 * A record the Firebase REST config read fetched; the login's device poll reads only its label.
 */
public final class MediaRecord {
    public final String label;

    public MediaRecord(String label) {
        this.label = label;
    }
}
