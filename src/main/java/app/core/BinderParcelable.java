/*
 * Parcelable that writes a binder stub wrapping itself into the parcel, so the receiving side can
 * call back into this object, and onResult is the hook for those calls, empty here.
 */
package app.core;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class BinderParcelable implements Parcelable {

    public static final Parcelable.Creator<BinderParcelable> CREATOR = new ParcelCreator(25);
    public ResultReceiverInterface binderStub;

    @Override
    public final int describeContents() {
        return 0;
    }

    public void onResult(int i, Bundle bundle) {
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The lock stops concurrent writes from creating two stubs: the first write creates the
        // stub and later writes reuse it.
        synchronized (this) {
            if (this.binderStub == null) {
                this.binderStub = new ResultReceiverStub(this);
            }
            parcel.writeStrongBinder(this.binderStub.asBinder());
        }
    }
}
