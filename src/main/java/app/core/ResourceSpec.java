/*
 * Immutable record of a label, start and end positions, and an int of flags.
 */
package app.core;

public final class ResourceSpec {
    public final String label;
    public final int start;
    public final int end;
    public final int flags;

    /**
     * Without a fourth argument, flags defaults to -1.
     */
    public ResourceSpec(String label2, int begin, int finish) {
        this.label = label2;
        this.start = begin;
        this.end = finish;
        this.flags = -1;
    }

    public ResourceSpec(String label2, int begin, int finish, int colorspace) {
        this.label = label2;
        this.start = begin;
        this.end = finish;
        this.flags = colorspace;
    }
}
