// Stand-in for the Firebase Realtime Database SDK
// (com.google.firebase.database.android.AndroidAppCheckTokenProvider): hands App Check tokens to
// the database's token listeners. App Check (device attestation) has no stand-in that issues
// tokens, so only results handed in are passed on. The static members are the callbacks that the
// program's dispatch classes (TokenCompletionAdapter, TokenListenerAdapter, ViewAction) call.
package com.google.firebase.database.android;

import com.google.firebase.appcheck.AppCheckTokenResult;
import com.google.firebase.database.core.TokenProvider;
import com.google.firebase.inject.Provider;

import java.util.concurrent.ExecutorService;

public final class AndroidAppCheckTokenProvider {
    private AndroidAppCheckTokenProvider() {
    }

    // A token request failed.
    public static void aa(TokenProvider.GetTokenCompletionListener listener, Exception error) {
        listener.onError(error.getMessage());
    }

    // A token request succeeded.
    public static void ac(TokenProvider.GetTokenCompletionListener listener, AppCheckTokenResult result) {
        listener.onSuccess(result.getToken());
    }

    // App Check became available: no attestation runs here, so there is no token to hand on.
    public static void ad(ExecutorService executor, TokenProvider.TokenChangeListener listener, Provider provider) {
    }

    // A token changed: the listener hears of it on the executor.
    public static void ae(ExecutorService executor, TokenProvider.TokenChangeListener listener, AppCheckTokenResult result) {
        executor.execute(() -> af(listener, result));
    }

    public static void af(TokenProvider.TokenChangeListener listener, AppCheckTokenResult result) {
        listener.onTokenChange(result.getToken());
    }
}
