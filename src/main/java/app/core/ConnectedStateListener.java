/*
 * Adapts a Firebase value listener to two Kotlin callbacks, so connection changes and cancellation
 * both reach the caller as Boolean values.
 */
package app.core;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import kotlin.jvm.functions.Function1;

/**
 * Hands the ".info/connected" value to onChange as it arrives; a cancelled listener hands false
 * to onCancel.
 */
public final class ConnectedStateListener implements ValueEventListener {
    public final Function1 onChange;
    public final Function1 onCancel;

    public ConnectedStateListener(Function1 onChange, Function1 onCancel) {
        this.onChange = onChange;
        this.onCancel = onCancel;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        // A snapshot with no value gives null, which counts as disconnected, because only an exact
        // TRUE passes the equals check.
        this.onChange.invoke(Boolean.TRUE.equals(snapshot.getValue(Boolean.class)));
    }

    @Override
    public void onCancelled(DatabaseError error) {
        this.onCancel.invoke(Boolean.FALSE);
    }
}
