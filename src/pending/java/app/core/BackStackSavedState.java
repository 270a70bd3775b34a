/*
 * Parcelable snapshot of back-stack state: lists of names, tags and saved states, an array of
 * entries, an index and a transition name.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class BackStackSavedState implements Parcelable {

    public static final Parcelable.Creator<BackStackSavedState> CREATOR = new categoryList(8);
    public ArrayList backStackNames;
    public ArrayList sharedNames;
    public ArrayList pendingStates;
    public ArrayList fragmentTags;
    public ArrayList backStackStates;
    public androidx.fragment.app.ab[] backStackEntries;
    public int index;
    public String transitionName;

    @Override // android.os.Parcelable
    public final int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        // The creator has to read the fields back in exactly this order; reordering these writes
        // or inserting a field breaks restoring.
        parcel.writeStringList(this.backStackNames);
        parcel.writeStringList(this.sharedNames);
        parcel.writeTypedArray(this.backStackEntries, i);
        parcel.writeInt(this.index);
        parcel.writeString(this.transitionName);
        parcel.writeStringList(this.fragmentTags);
        parcel.writeTypedList(this.backStackStates);
        parcel.writeTypedList(this.pendingStates);
    }
}
