/*
 * Mutable OrderedRegistry that starts empty or with another registry's entries, and takes new
 * key-value options through putOption.
 */
package app.core;

public final class OptionsMap extends OrderedRegistry {
    public OptionsMap() {
        this(EmptyRegistry.INSTANCE);
    }

    public final void putOption(OptionKey key, Object value) {
        this.entries.put(key, value);
    }

    public OptionsMap(OrderedRegistry initial) {
        this.entries.putAll(initial.entries);
    }
}
