/*
 * App lifecycle listener whose onDeleted callback passes the deleted app's name and options
 * straight to FirebaseSessions$1.aa; it keeps no state.
 */
package com.google.firebase.sessions;

import com.google.firebase.FirebaseAppLifecycleListener;
import com.google.firebase.FirebaseOptions;

public final class aa implements FirebaseAppLifecycleListener {
    @Override
    public final void onDeleted(String str, FirebaseOptions firebaseOptions) {
        FirebaseSessions$1.aa(str, firebaseOptions);
    }

    public aa() {
    }
}
