// Stand-in for the Firebase Realtime Database SDK's Kotlin extensions
// (com.google.firebase.database.ktx.ChildEvent): one change to a child, as childEvents sends it.
package com.google.firebase.database.ktx;

import com.google.firebase.database.DataSnapshot;

public final class ChildEvent {
    public static final int ADDED = 0;
    public static final int CHANGED = 1;
    public static final int REMOVED = 2;
    public static final int MOVED = 3;

    public final int type;
    public final DataSnapshot snapshot;
    public final String previousChildName;

    public ChildEvent(int type, DataSnapshot snapshot, String previousChildName) {
        this.type = type;
        this.snapshot = snapshot;
        this.previousChildName = previousChildName;
    }
}
