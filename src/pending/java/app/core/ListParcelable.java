/*
 * A Parcelable holding a string list and a typed list. The constructor reads the two lists in the
 * same order writeToParcel writes them, so the two methods must change together.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class ListParcelable implements Parcelable {
   public static final Parcelable.Creator<ListParcelable> CREATOR = new ListParcelableCreator(3);
   public final ArrayList strings;
   public final ArrayList items;

   public ListParcelable(Parcel parcel) {
      this.strings = parcel.createStringArrayList();
      this.items = parcel.createTypedArrayList(androidx.fragment.app.ab.CREATOR);
   }

   @Override
   public final int describeContents() {
      // No file descriptors are written, so no content flags are reported.
      return 0;
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      parcel.writeStringList(this.strings);
      parcel.writeTypedList(this.items);
   }
}
