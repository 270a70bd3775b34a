package app.core;

/** The registry's factories of merged loaders, told apart by kind. */
public final class LoaderFactory {
    public final int kind;

    public LoaderFactory(int kind) {
        this.kind = kind;
    }
}
