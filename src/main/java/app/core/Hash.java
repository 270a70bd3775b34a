package app.core;

/**
 * Object identifier, kept as its dotted text, e.g. "1.3.14.3.2.26". Equal texts are equal
 * identifiers, so it can key a map.
 */
public final class Hash {
    public final String id;

    public Hash(String id) {
        this.id = id;
    }

    /**
     * The branch of parent numbered by branch, e.g. parent "1.2" and "3" give "1.2.3".
     */
    public Hash(Hash parent, String branch) {
        this(parent.id + "." + branch);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Hash && ((Hash) other).id.equals(this.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
