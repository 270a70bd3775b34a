/*
 * Captures five settings of a BottomSheetBehavior (peek height, state, hideable, skip-collapsed,
 * fit-to-contents) on top of a parent saved state, so they can be written into a Parcel and read
 * back. The behavior constructor takes the values once. The Parcel constructor and writeToParcel
 * must read and write the same fields in the same order, after the superclass data.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class BottomSheetSavedState extends androidx.customview.view.AbsSavedState {
  public static final Parcelable.Creator<BottomSheetSavedState> CREATOR = new ParcelableCreator(1);

  public final int peekHeight;

  public final int state;

  public final boolean hideable;

  public final boolean skipCollapsed;

  public final boolean fitToContents;
  public BottomSheetSavedState(AbsSavedState superState, BottomSheetBehavior behavior) {
    super(superState);
    peekHeight = behavior.getPeekHeight();
    state = behavior.getState();
    hideable = behavior.isHideable();
    skipCollapsed = behavior.getSkipCollapsed();
    fitToContents = behavior.isFitToContents();
  }
  public BottomSheetSavedState(Parcel parcel, ClassLoader classLoader) {
    super(parcel, classLoader);
    peekHeight = parcel.readInt();
    state = parcel.readInt();
    // Booleans travel as ints: writing uses 1 or 0, and reading treats any value other than 1 as
    // false.
    hideable = parcel.readInt() == 1;
    skipCollapsed = parcel.readInt() == 1;
    fitToContents = parcel.readInt() == 1;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    super.writeToParcel(parcel, flags);
    parcel.writeInt(peekHeight);
    parcel.writeInt(state);
    parcel.writeInt(hideable ? 1 : 0);
    parcel.writeInt(skipCollapsed ? 1 : 0);
    parcel.writeInt(fitToContents ? 1 : 0);
  }
}
