/*
 * Parcelable pair of a name and a count, written as a string followed by an int. CREATOR's reader
 * must consume them in that same order.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableNamedInt implements Parcelable {
    public static final Parcelable.Creator<ParcelableNamedInt> CREATOR = new NamedIntCreator(7);
    public String name;
    public int count;

    public ParcelableNamedInt(String str, int i) {
        this.name = str;
        this.count = i;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.name);
        parcel.writeInt(this.count);
    }

    /**
     * Leaves name null and count at 0.
     */
    public ParcelableNamedInt() {}
}
