/*
 * Immutable value type. Equality, hashing and toString all use the same three fields: id, name and
 * selected.
 */
package app.core;

/**
 * Subtitle track entry with id, name and selection state.
 */
public final class SubtitleTrackOption {
    public final int id;
    public final String name;
    public final boolean selected;

    public SubtitleTrackOption(int id, String name, boolean selected) {
        this.id = id;
        this.name = name;
        this.selected = selected;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SubtitleTrackOption)) {
            return false;
        }
        SubtitleTrackOption other = (SubtitleTrackOption) o;
        return this.id == other.id && ObjectUtils.equal(this.name, other.name) && this.selected == other.selected;
    }

    public int hashCode() {
        // The id hash times 31 and the name are combined by HashCodes.addHash, and the selected
        // flag's hash is added on top. Every field that equals compares feeds in.
        return Boolean.hashCode(this.selected)
               + HashCodes.addHash(Integer.hashCode(this.id) * 31, 31, this.name);
    }

    public String toString() {
        return "SubtitleTrackOption(id=" + this.id + ", name=" + this.name + ", selected=" + this.selected + ")";
    }
}
