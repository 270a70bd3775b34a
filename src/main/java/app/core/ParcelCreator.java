/*
 * Rebuilds a BinderParcelable from the strong binder in a Parcel and makes typed arrays of it.
 */
package app.core;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a BinderParcelable back: its binder, kept when it is a receiver of this process.
 */
public final class ParcelCreator implements Parcelable.Creator<BinderParcelable> {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final BinderParcelable createFromParcel(Parcel parcel) {
        BinderParcelable result = new BinderParcelable();
        android.os.IBinder binder = parcel.readStrongBinder();
        // queryLocalInterface gives a non-null interface only for a binder living in this process.
        // A null binder skips the query entirely.
        IInterface local = binder != null ? binder.queryLocalInterface(ResultReceiverInterface.DESCRIPTOR) : null;
        // The instanceof test is false for null. A remote or null binder therefore returns a
        // result whose binderStub is left at its default.
        if (local instanceof ResultReceiverInterface) {
            result.binderStub = (ResultReceiverInterface) local;
        }
        return result;
    }

    @Override
    public final BinderParcelable[] newArray(int size) {
        return new BinderParcelable[size];
    }
}
