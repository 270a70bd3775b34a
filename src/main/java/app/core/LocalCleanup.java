package app.core;

/**
 * The local cleanup a split reset records: digests of the pairing preferences before and after it,
 * and the pairing SDK state it left.
 */
public final class LocalCleanup {
    public final String preferencesBefore;
    public final String preferencesAfter;
    public final String sdkGeneration;

    public LocalCleanup(String preferencesBefore, String preferencesAfter, String sdkGeneration) {
        this.preferencesBefore = preferencesBefore;
        this.preferencesAfter = preferencesAfter;
        this.sdkGeneration = sdkGeneration;
    }

    @Override
    public String toString() {
        return "LocalCleanup(<redacted>)";
    }
}
