/*
 * Saved view state that adds one enabled flag after the superclass state. The flag is written as
 * int 1 or 0 and read back in the same order by the Parcel constructor.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public final class SavedState extends androidx.customview.view.AbsSavedState {
    public static final Parcelable.Creator<SavedState> CREATOR = new ParcelableCreator(2);
    public boolean enabled;

    public SavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        this.enabled = parcel.readInt() == 1;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(this.enabled ? 1 : 0);
    }

    /**
     * Wraps the parent's state; enabled stays false until the caller sets it.
     */
    public SavedState(Parcelable parcelable) {
        super(parcelable);
    }
}
