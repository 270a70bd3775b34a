/*
 * Rebuilds a ParcelableNamedInt from a Parcel and makes typed arrays of it.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a ParcelableNamedInt back: name, then count.
 */
public final class NamedIntCreator implements Parcelable.Creator<ParcelableNamedInt> {
    public final int kind;

    public NamedIntCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final ParcelableNamedInt createFromParcel(Parcel parcel) {
        // The string is read in its own statement before the int, so the wire order stays explicit
        // rather than resting on argument order.
        String name = parcel.readString();
        return new ParcelableNamedInt(name, parcel.readInt());
    }

    @Override
    public final ParcelableNamedInt[] newArray(int size) {
        return new ParcelableNamedInt[size];
    }
}
