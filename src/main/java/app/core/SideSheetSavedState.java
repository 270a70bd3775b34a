/*
 * Keeps a side sheet's state across view state saving: one constructor copies the behavior's
 * current state when saving, the other reads it back from a parcel, and writeToParcel writes it
 * after the superclass data.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SideSheetSavedState extends androidx.customview.view.AbsSavedState {
    public static final Parcelable.Creator<SideSheetSavedState> CREATOR = new ParcelableCreator(8);
    public final int sideSheetState;

    public SideSheetSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        // The int is read only after super has consumed its data, matching the order writeToParcel
        // uses.
        this.sideSheetState = parcel.readInt();
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.sideSheetState);
    }

    public SideSheetSavedState(AbsSavedState absSavedState, SideSheetBehavior sideSheetBehavior) {
        super(absSavedState);
        this.sideSheetState = sideSheetBehavior.getState();
    }
}
