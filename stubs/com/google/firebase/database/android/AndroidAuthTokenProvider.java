// Stand-in for the Firebase Realtime Database SDK
// (com.google.firebase.database.android.AndroidAuthTokenProvider): hands the Firebase Auth stand-in's
// ID tokens to the database's token listeners. The static members are the callbacks that the
// program's dispatch classes (TokenCompletionAdapter, TokenListenerAdapter, ViewAction) call.
package com.google.firebase.database.android;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.database.core.TokenProvider;
import com.google.firebase.inject.Provider;
import com.google.firebase.internal.InternalTokenResult;

import java.util.concurrent.ExecutorService;

public final class AndroidAuthTokenProvider {
    private AndroidAuthTokenProvider() {
    }

    // A token request succeeded.
    public static void aa(TokenProvider.GetTokenCompletionListener listener, GetTokenResult result) {
        listener.onSuccess(result.getToken());
    }

    // A token changed.
    public static void ac(TokenProvider.TokenChangeListener listener, InternalTokenResult result) {
        listener.onTokenChange(result.getToken());
    }

    // Auth became available: its current token goes to the listener on the executor.
    public static void ae(ExecutorService executor, TokenProvider.TokenChangeListener listener, Provider provider) {
        Object auth = provider.get();
        if (!(auth instanceof FirebaseAuth)) return;
        FirebaseUser user = ((FirebaseAuth) auth).getCurrentUser();
        if (user == null) return;
        Task<GetTokenResult> token = user.getIdToken(false);
        if (token.isSuccessful()) {
            InternalTokenResult result = new InternalTokenResult(token.getResult().getToken());
            executor.execute(() -> ac(listener, result));
        }
    }

    // A token request failed.
    public static void af(TokenProvider.GetTokenCompletionListener listener, Exception error) {
        listener.onError(error.getMessage());
    }
}
