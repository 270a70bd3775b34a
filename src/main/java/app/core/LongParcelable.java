/*
 * Wraps a single long for passing through an Android Parcel: writeToParcel writes just the value,
 * and CREATOR comes from a ParcelableCreator built with argument 3.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class LongParcelable implements Parcelable {
  public static final Creator<LongParcelable> CREATOR = new ParcelableCreator(3);
  public final long value;

  public LongParcelable(final long value) {
    this.value = value;
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    if (!(o instanceof LongParcelable other)) return false;
    return this.value == other.value;
  }

  @Override
  public int hashCode() {
    // Arrays.hashCode over one boxed element gives 31 + Long.hashCode(value); for example, a value
    // of 5 gives 36.
    return Arrays.hashCode(new Object[]{this.value});
  }

  @Override
  public int describeContents() {
    // 0 declares that no file descriptors are written.
    return 0;
  }

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    dest.writeLong(this.value);
  }
}
