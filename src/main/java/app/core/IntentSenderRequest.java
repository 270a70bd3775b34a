/*
 * Parcelable holder for an IntentSender, a fill-in Intent, and the flag mask and values to apply
 * when it is sent. Reading is delegated to the shared MultiParcelCreator, so its read order must
 * match this write order.
 */
package app.core;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Parcel;
import android.os.Parcelable;

public final class IntentSenderRequest implements Parcelable {
    public static final Parcelable.Creator<IntentSenderRequest> CREATOR = new MultiParcelCreator(10);
    public final Intent fillIn;
    public final int flagsMask;
    public final int flagsValues;
    public final IntentSender sender;

    public IntentSenderRequest(IntentSender intentSender, Intent intent, int i, int i2) {
        this.sender = intentSender;
        this.fillIn = intent;
        this.flagsMask = i;
        this.flagsValues = i2;
    }

    /**
     * Returns 0, so no special contents such as file descriptors are declared.
     */
    public final int describeContents() {
        return 0;
    }

    /**
     * The order is sender, fill-in Intent, mask, then values. Changing it breaks unparceling
     * through CREATOR.
     */
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.sender, i);
        parcel.writeParcelable(this.fillIn, i);
        parcel.writeInt(this.flagsMask);
        parcel.writeInt(this.flagsValues);
    }
}
