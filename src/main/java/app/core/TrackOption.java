/*
 * Immutable value type for a selectable track option, with value equality over its id, its name
 * and its selected flag.
 */
package app.core;

public final class TrackOption {
    public final boolean selected;
    public final int id;
    public final String name;

    public TrackOption(int id, String name, boolean selected) {
        this.id = id;
        this.name = name;
        this.selected = selected;
    }

    public final int getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TrackOption)) {
            return false;
        }
        TrackOption trackOption = (TrackOption) obj;
        int i = trackOption.id;
        if (this.id != i) {
            return false;
        }
        // ObjectUtils.equal compares the names, so a null name is also handled through that
        // helper.
        if (!ObjectUtils.equal(this.name, trackOption.name)) {
            return false;
        }
        return this.selected == trackOption.selected;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // The id hash times 31 and the name go to HashCodes.addHash, and the selected flag's hash
        // is added to that result. Equal options give equal hashes, because all three fields
        // match.
        return Boolean.hashCode(this.selected) + HashCodes.addHash(Integer.hashCode(this.id) * 31, 31, this.name);
    }

    @Override // java.lang.Object
    public final String toString() {
        int i = this.id;
        String str = this.name;
        boolean z = this.selected;
        // Gives, for example, "TrackOption(id=3, name=English, isSelected=true)".
        StringBuilder sb = new StringBuilder("TrackOption(id=");
        sb.append(i);
        sb.append(", name=");
        sb.append(str);
        sb.append(", isSelected=");
        sb.append(z);
        sb.append(")");
        return sb.toString();
    }
}
