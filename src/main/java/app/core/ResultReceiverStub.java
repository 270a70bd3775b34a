package app.core;

import android.os.Bundle;
import android.os.Parcel;

/**
 * Binder side of a BinderParcelable: call 1 (send) hands the result code and bundle to it.
 */
public final class ResultReceiverStub extends RemoteStub implements ResultReceiverInterface {
    public final BinderParcelable receiver;

    public ResultReceiverStub(BinderParcelable receiver) {
        this.receiver = receiver;
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public final boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code != 1) {
            return false;
        }
        int resultCode = data.readInt();
        Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
        receiver.onResult(resultCode, bundle);
        return true;
    }
}
