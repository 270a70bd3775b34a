/*
 * Immutable description of one audio track choice: its index, display label and whether it is the
 * selected one. Two options are equal only when index, label and selection flag all match, with
 * the label compared through ObjectUtils.equal, and hashCode mixes the same three fields.
 */
package app.core;

public final class AudioTrackOption {
    public final int trackIndex;
    public final String label;
    public final boolean selected;

    public AudioTrackOption(int trackIndex, String label, boolean selected) {
        this.trackIndex = trackIndex;
        this.label = label;
        this.selected = selected;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AudioTrackOption)) {
            return false;
        }
        AudioTrackOption audioTrackOption = (AudioTrackOption) o;
        if (this.trackIndex != audioTrackOption.trackIndex) {
            return false;
        }
        if (!ObjectUtils.equal(this.label, audioTrackOption.label)) {
            return false;
        }
        return this.selected == audioTrackOption.selected;
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.selected) + HashCodes.addHash(Integer.hashCode(this.trackIndex) * 31, 31, this.label);
    }

    @Override
    public final String toString() {
        // The text names trackIndex as id and label as name, so log output does not use the field
        // names.
        return "AudioTrackOption(id=" + this.trackIndex + ", name=" + this.label + ", selected=" + this.selected + ")";
    }
}
