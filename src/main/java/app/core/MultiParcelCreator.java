/*
 * Rebuilds an IntentSenderRequest from a Parcel field by field and makes typed arrays of it for
 * the Parcelable machinery.
 */
package app.core;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads an IntentSenderRequest back in the order writeToParcel writes it.
 */
public final class MultiParcelCreator implements Parcelable.Creator<IntentSenderRequest> {
    public final int kind;

    public MultiParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final IntentSenderRequest createFromParcel(Parcel parcel) {
        // Each nested parcelable is read with its own class's loader.
        IntentSender sender = parcel.readParcelable(IntentSender.class.getClassLoader());
        Intent fillIn = parcel.readParcelable(Intent.class.getClassLoader());
        int mask = parcel.readInt();
        // The last int is read inside the constructor call, after mask. This keeps the two ints in
        // wire order, and reordering the reads would swap their values.
        return new IntentSenderRequest(sender, fillIn, mask, parcel.readInt());
    }

    @Override
    public final IntentSenderRequest[] newArray(int size) {
        return new IntentSenderRequest[size];
    }
}
