/*
 * Extends NamedBase's label and enabled flag with a mutable position, sort order and BinaryMatrix
 * model.
 */
package app.core;

public final class TrackOption2 extends NamedBase {
    public int position;
    public BinaryMatrix model;
    public int sortOrder;

    public TrackOption2(String label, boolean isEnabled) {
        super(label, isEnabled);
    }
}
