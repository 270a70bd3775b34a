/*
 * Saved view state that carries one nested Parcelable, parcelState, after the fields written by
 * AbsSavedState. The parcel constructor reads in the same order that writeToParcel writes, so the
 * two must change together.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public final class SavedStateBundle extends androidx.customview.view.AbsSavedState {
    public static final Parcelable.Creator<SavedStateBundle> CREATOR = new ParcelableCreator(6);
    public Parcelable parcelState;

    public SavedStateBundle(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        // With no loader given, the loader of RecyclerView is used to resolve
        // the nested Parcelable's class.
        if (classLoader == null) {
            classLoader = androidx.recyclerview.widget.RecyclerView.class.getClassLoader();
        }
        this.parcelState = parcel.readParcelable(classLoader);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // Written after the superclass state, which matches the read order in the parcel
        // constructor.
        parcel.writeParcelable(this.parcelState, 0);
    }

    public SavedStateBundle(Parcelable parcelable) {
        // parcelState stays null here until a caller assigns it.
        super(parcelable);
    }
}
