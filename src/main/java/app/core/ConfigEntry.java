package app.core;

/**
 * Every field is public and mutable. The constructor only forwards to NamedBase.
 */
public final class ConfigEntry extends NamedBase {
    public int mode;
    public int count;
    public FiniteField owner;
    public Polynomial loader;
    public IntArrayWrapper holder;

    public ConfigEntry(String str, boolean z) {
        super(str, z);
    }

}
