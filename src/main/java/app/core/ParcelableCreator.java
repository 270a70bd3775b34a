/*
 * One creator class serves seven saved-state types. The kind fixed at construction picks, in both
 * methods, which class is read back and which array type is made.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator shared by the saved states; kind names the class it reads back.
 */
public final class ParcelableCreator implements Parcelable.ClassLoaderCreator {
    public final int kind;

    public ParcelableCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Without a loader, null is passed on to every state's constructor.
        return createFromParcel(parcel, null);
    }

    @Override
    public final Object createFromParcel(Parcel parcel, ClassLoader loader) {
        // Kinds 1 to 6 map to their own classes. Any other value, including 0 or a negative, falls
        // to SideSheetSavedState.
        switch (kind) {
            case 1:
                return new BottomSheetSavedState(parcel, loader);
            case 2:
                return new SavedState(parcel, loader);
            case 3:
                // This type reads just one long and ignores the loader.
                return new LongParcelable(parcel.readLong());
            case 4:
                return new BundleHolder(parcel, loader);
            case 5:
                return new SavedFlagState(parcel, loader);
            case 6:
                return new SavedStateBundle(parcel, loader);
            default:
                return new SideSheetSavedState(parcel, loader);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        // This must mirror the mapping in createFromParcel, so an array holds the same type that
        // kind creates. For example, kind 3 yields LongParcelable both times.
        switch (kind) {
            case 1:
                return new BottomSheetSavedState[size];
            case 2:
                return new SavedState[size];
            case 3:
                return new LongParcelable[size];
            case 4:
                return new BundleHolder[size];
            case 5:
                return new SavedFlagState[size];
            case 6:
                return new SavedStateBundle[size];
            default:
                return new SideSheetSavedState[size];
        }
    }
}
