/*
 * Describes one channel entry as six final fields: name, key, three int attributes and a monogram.
 * Equality compares all six fields, and the hash and string forms are built from the same six
 * values in the same order.
 */
package app.core;

public final class ChannelEntry {
    public final String name;
    public final String key;
    public final int style;
    public final int color;
    public final int preview;
    public final String monogram;

    public ChannelEntry(String name, String key, int style, int color, int preview, String monogram) {
        this.name = name;
        this.key = key;
        this.style = style;
        this.color = color;
        this.preview = preview;
        this.monogram = monogram;
    }

    /**
     * Checks identity first, then type, then each field in declaration order, returning false at
     * the first difference; the name, key and monogram strings go through ObjectUtils.equal while
     * the ints are compared directly.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ChannelEntry)) {
            return false;
        }
        ChannelEntry entry = (ChannelEntry) other;

        if (!ObjectUtils.equal(this.name, entry.name)) {
            return false;
        }
        if (!ObjectUtils.equal(this.key, entry.key)) {
            return false;
        }
        if (this.style != entry.style) {
            return false;
        }
        if (this.color != entry.color) {
            return false;
        }
        if (this.preview != entry.preview) {
            return false;
        }
        return ObjectUtils.equal(this.monogram, entry.monogram);
    }

    /**
     * name and monogram must be non-null here, because hashCode() is called on them directly and
     * would throw a NullPointerException.
     */
    @Override
    public final int hashCode() {
        int result = this.name.hashCode();
        result = HashCodes.addHash(result * 31, 31, this.key);
        result = CommonUtils.combineHash(this.style, result, 31);
        result = CommonUtils.combineHash(this.color, result, 31);
        result = CommonUtils.combineHash(this.preview, result, 31);
        return result + this.monogram.hashCode();
    }

    @Override
    public final String toString() {
        return StringUtils.appendAndBuild(new StringBuilder("Entry(name=").append(this.name).append(", key=")
                .append(this.key).append(", style=").append(this.style).append(", color=")
                .append(this.color).append(", preview=").append(this.preview)
                .append(", monogram="), this.monogram, ")");
    }
}
