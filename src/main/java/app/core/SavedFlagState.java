/*
 * Saves one boolean flag with a view's superclass saved state, for rebuilding the view after its
 * state is restored. The parcel constructor reads the flag back in the same order that
 * writeToParcel writes it.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public final class SavedFlagState extends androidx.customview.view.AbsSavedState {

    public static final Parcelable.Creator<SavedFlagState> CREATOR = new ParcelableCreator(5);
    public boolean flag;

    public SavedFlagState(Parcelable parcelable) {
        super(parcelable);
    }

    public SavedFlagState(Parcel parcel, ClassLoader loader) {
        super(parcel, loader);
        if (loader == null) SavedFlagState.class.getClassLoader();
        // The flag is stored as the int 1 for true and 0 for false, so any other value reads back
        // as false.
        flag = parcel.readInt() == 1;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(flag ? 1 : 0);
    }
}
