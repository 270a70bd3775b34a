// Stand-in for the Firebase Realtime Database SDK (com.google.firebase.database.core.TokenProvider):
// the listeners through which the database's connection gets the auth and App Check tokens.
package com.google.firebase.database.core;

public interface TokenProvider {
    interface GetTokenCompletionListener {
        void onSuccess(String token);

        void onError(String error);
    }

    interface TokenChangeListener {
        void onTokenChange(String token);
    }
}
