/*
 * Writes each saved-state class into a Parcel and reads it back through the given CREATOR. Classes
 * that take a superstate start from AbsSavedState.EMPTY_STATE. The checks read fields after the
 * round trip and, through instanceof and casts, the class of the object that comes back.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Saved states come back through their CREATORs with the values written, each as its own class. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SavedStateParcelTest {
    /**
     * The raw Creator type lets one helper serve every class; callers cast the Object it returns.
     */
    private static Object roundTrip(Parcelable state, Parcelable.Creator creator) {
        Parcel parcel = Parcel.obtain();
        try {
            state.writeToParcel(parcel, 0);
            // Writing leaves the position at the end of the data, so without this rewind the
            // creator would read nothing that was written.
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            // The parcel is recycled in finally, so this also happens when createFromParcel
            // throws.
            parcel.recycle();
        }
    }

    @Test
    public void eachCreatorReadsBackItsOwnClass() {
        LongParcelable number = (LongParcelable) roundTrip(new LongParcelable(42L), LongParcelable.CREATOR);
        // assertEquals uses LongParcelable's equals, so the check passes only if 42 comes back.
        assertEquals(new LongParcelable(42L), number);

        SavedStateBundle bundleState = new SavedStateBundle(AbsSavedState.EMPTY_STATE);
        Bundle inner = new Bundle();
        inner.putInt("position", 7);
        // The Bundle is set after the state is built, so it must travel inside the parcel to come
        // back.
        bundleState.parcelState = inner;
        Object restored = roundTrip(bundleState, SavedStateBundle.CREATOR);
        assertTrue(restored instanceof SavedStateBundle);
        // Reading 7 from the nested Bundle shows the inner Bundle made the trip too.
        assertEquals(7, ((Bundle) ((SavedStateBundle) restored).parcelState).getInt("position"));
    }

    @Test
    public void flagStatesKeepTheirFlag() {
        SavedState state = new SavedState(AbsSavedState.EMPTY_STATE);
        state.enabled = true;
        // The asserted true would fail if the flag were dropped and read back as false.
        assertTrue(((SavedState) roundTrip(state, SavedState.CREATOR)).enabled);

        SavedFlagState flagState = new SavedFlagState(AbsSavedState.EMPTY_STATE);
        flagState.flag = true;
        assertTrue(((SavedFlagState) roundTrip(flagState, SavedFlagState.CREATOR)).flag);
    }

    @Test
    public void namedIntAndIntentRequestReadInWriteOrder() {
        ParcelableNamedInt named = (ParcelableNamedInt) roundTrip(new ParcelableNamedInt("episodes", 12), ParcelableNamedInt.CREATOR);
        assertEquals("episodes", named.name);
        assertEquals(12, named.count);

        // The two int fields get different values, 3 and 5, so a read in the wrong order would
        // swap them and fail.
        IntentSenderRequest request = (IntentSenderRequest) roundTrip(new IntentSenderRequest(null, null, 3, 5), IntentSenderRequest.CREATOR);
        assertEquals(3, request.flagsMask);
        assertEquals(5, request.flagsValues);
    }
}
