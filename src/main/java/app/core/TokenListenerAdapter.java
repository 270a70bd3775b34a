/*
 * Adapts Firebase deferred-provider and App Check token-change callbacks into calls on a database
 * token change listener, passing the stored executor and listener to static helpers of the App
 * Check or auth token provider. The kind only affects handle(); App Check token changes always go
 * to the App Check helper whatever the kind.
 */
package app.core;

import com.google.firebase.appcheck.AppCheckTokenResult;
import com.google.firebase.appcheck.interop.AppCheckTokenListener;
import com.google.firebase.database.android.AndroidAppCheckTokenProvider;
import com.google.firebase.database.android.AndroidAuthTokenProvider;
import com.google.firebase.database.core.TokenProvider;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import java.util.concurrent.ExecutorService;

public final class TokenListenerAdapter implements AppCheckTokenListener, Deferred.DeferredHandler {
    public final int kind;

    public final ExecutorService executor;

    public final TokenProvider.TokenChangeListener listener;

    public TokenListenerAdapter(ExecutorService executor, TokenProvider.TokenChangeListener listener, int i) {
        this.kind = i;
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public void handle(Provider provider) {
        switch (this.kind) {
            case 1:
                // Kind 1 routes a newly available provider to the App Check helper; any other kind
                // goes to the auth helper.
                AndroidAppCheckTokenProvider.ad(this.executor, this.listener, provider);
                return;
            default:
                AndroidAuthTokenProvider.ae(this.executor, this.listener, provider);
                return;
        }
    }

    @Override
    public void onAppCheckTokenChanged(AppCheckTokenResult appCheckTokenResult) {
        AndroidAppCheckTokenProvider.ae(this.executor, this.listener, appCheckTokenResult);
    }
}
