// Stand-in for the OpenVPN library's log item, under the name the program's files use: a log line
// with its time and level, sent to status callbacks as a parcel and pushed to log readers as bytes.
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.charset.StandardCharsets;

public class StatusParcelable implements Parcelable {
    public final long time;
    public final int level;
    public final String message;

    public StatusParcelable(long time, int level, String message) {
        this.time = time;
        this.level = level;
        this.message = message;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(time);
        dest.writeInt(level);
        dest.writeString(message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** The item as bytes: the parcel's contents. */
    public byte[] serialize() {
        Parcel parcel = Parcel.obtain();
        try {
            writeToParcel(parcel, 0);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

}
