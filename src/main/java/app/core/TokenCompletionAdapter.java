/*
 * Bridges Play Services task callbacks to a database token completion listener: the int kind,
 * fixed at construction, decides whether a success or failure is handed to the App Check
 * provider's static handler or the auth provider's. The adapter holds no state beyond the listener
 * and kind, so one instance can serve as both the success and the failure listener of a task.
 */
package app.core;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.appcheck.AppCheckTokenResult;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.database.android.AndroidAppCheckTokenProvider;
import com.google.firebase.database.android.AndroidAuthTokenProvider;
import com.google.firebase.database.core.TokenProvider;

public final class TokenCompletionAdapter implements OnSuccessListener, OnFailureListener {
    public final int kind;

    public final TokenProvider.GetTokenCompletionListener listener;

    public TokenCompletionAdapter(TokenProvider.GetTokenCompletionListener getTokenCompletionListener, int i) {
        this.kind = i;
        this.listener = getTokenCompletionListener;
    }

    @Override
    public void onFailure(Exception exc) {
        switch (this.kind) {
            case 1:
                AndroidAppCheckTokenProvider.aa(this.listener, exc);
                return;
            default:
                AndroidAuthTokenProvider.af(this.listener, exc);
                return;
        }
    }

    @Override
    public void onSuccess(Object obj) {
        switch (this.kind) {
            case 0:
                // Casts the task result to the kind's type; a result of another type throws
                // ClassCastException here.
                AndroidAppCheckTokenProvider.ac(this.listener, (AppCheckTokenResult) obj);
                return;
            default:
                AndroidAuthTokenProvider.aa(this.listener, (GetTokenResult) obj);
                return;
        }
    }
}
