/*
 * Wraps a Bundle so it can be written to and read back from a Parcel, with CREATOR building new
 * instances.
 */
package app.core;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class BundleHolder implements Parcelable {
  public static final Parcelable.Creator<BundleHolder> CREATOR;
  public final Bundle bundle;

  public BundleHolder(Parcel parcel, ClassLoader classLoader) {
    this.bundle = parcel.readBundle();
    // The class loader is applied only when both it and the Bundle read from the parcel are
    // non-null.
    if (classLoader != null) {
      Bundle bundle = this.bundle;
      if (bundle != null) {
        bundle.setClassLoader(classLoader);
      }
    }
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int i) {
    parcel.writeBundle(this.bundle);
  }

  static {
    CREATOR = new ParcelableCreator(4);
  }
}
