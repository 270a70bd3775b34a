package app.core;

public final class TypeBinding3 {
    public final Class keyClass;
    public final ResourceDecoder2 handler;
    public final Class valueClass;

    /**
     * Binds a key class and value class to their decoder. Note that handler comes last here.
     */
    public TypeBinding3(Class keyClass, Class valueClass, ResourceDecoder2 handler) {
        this.keyClass = keyClass;
        this.valueClass = valueClass;
        this.handler = handler;
    }
}
