/*
 * Carries a reset scope made of a name, tag, key, ContextMap and a source mode. The mode must be
 * one of two allowed strings, and the four-argument constructor defaults it to
 * NAMED_SOURCE_REQUIRED. toString hides all fields.
 */
package app.core;

public final class SplitResetScope {
    public final String name;
    public final ContextMap scope;
    public final String sourceMode;
    public final String key;
    public final String tag;

    public SplitResetScope(String str, String str2, String str3, ContextMap contextMap) {
        this(str, str2, str3, contextMap, "NAMED_SOURCE_REQUIRED");
    }

    public final boolean getUsesLegacyDefault() {
        return ObjectUtils.equal(this.sourceMode, "LEGACY_DEFAULT_AUTOMATIC");
    }

    public final ContextMap getContextMap() {
        return this.scope;
    }

    public final String toString() {
        return "SplitResetScope(<redacted>)";
    }

    /**
     * The arguments come in the order name, tag, key, map, mode. The mode check runs after the
     * fields are assigned and throws IllegalStateException for any other string, including null.
     */
    public SplitResetScope(String str, String str2, String str3, ContextMap contextMap, String str4) {
        this.name = str;
        this.tag = str2;
        this.key = str3;
        this.scope = contextMap;
        this.sourceMode = str4;
        if (!kotlin.collections.CollectionsKt.listOf(new String[]{"NAMED_SOURCE_REQUIRED", "LEGACY_DEFAULT_AUTOMATIC"}).contains(str4)) {
            throw new IllegalStateException("Check failed.".toString());
        }
    }
}
