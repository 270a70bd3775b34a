/*
 * Holds two FirebaseApp instances in final fields, primary and secondary, set once by the
 * constructor.
 */
package app.core;

import com.google.firebase.FirebaseApp;

public final class FirebaseAppPair {
    public final FirebaseApp primary;
    public final FirebaseApp secondary;

    public FirebaseAppPair(FirebaseApp primary, FirebaseApp secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
}
