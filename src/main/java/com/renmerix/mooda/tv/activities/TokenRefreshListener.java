/*
 * Handles the result of refreshing a Firebase ID token during login and, when the login attempt is
 * still current, continues with an authenticated session. Results are ignored unless the captured
 * sessionEpoch equals the activity's, the session is valid, and the signed-in uid matches the
 * captured user, which discards stale callbacks. A failed task or blank token shows a connection
 * error. With a token, AuthenticatedSessionCallback receives an auth source. A previously resolved
 * source is passed directly. Otherwise a realtime SDK probe on ".info/connected" runs with a
 * RestFallbackTimer, and FIREBASE_REST is applied when there is no database URL or the probe setup
 * throws.
 */
package com.renmerix.mooda.tv.activities;

import app.core.ObjectUtils;
import app.core.AuthSource;
import app.core.SdkConnectionProbe;
import app.core.CommonUtils;
import app.core.Pattern2;
import app.core.DeviceIds;
import app.core.InputSanitizer;
import app.core.NetworkLogger;
import app.core.ProbeCallback;
import app.core.RestFallbackTimer;
import app.core.StringUtils3;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.renmerix.mooda.tv.R;
import com.renmerix.mooda.tv.utils.NativeUtils;

import okhttp3.MediaType;

public final class TokenRefreshListener implements OnCompleteListener<GetTokenResult> {
    /**
     * Epoch of the login attempt that requested the token; once a newer attempt changes
     * loginActivity.sessionEpoch, this callback does nothing.
     */
    public final long sessionEpoch;
    public final LoginActivity activity;
    public final FirebaseAuth auth;
    public final FirebaseUser user;
    public final DeviceIds deviceIds;

    public TokenRefreshListener(long j, LoginActivity loginActivity, FirebaseAuth firebaseAuth, FirebaseUser firebaseUser, DeviceIds deviceIds) {
        this.sessionEpoch = j;
        this.activity = loginActivity;
        this.auth = firebaseAuth;
        this.user = firebaseUser;
        this.deviceIds = deviceIds;
    }

    @Override
    public final void onComplete(Task<GetTokenResult> task) {
        String str;
        long j = this.sessionEpoch;
        LoginActivity loginActivity = this.activity;
        FirebaseAuth firebaseAuth = this.auth;
        FirebaseUser firebaseUser = this.user;
        DeviceIds deviceIds = this.deviceIds;
        // A mismatched epoch, an invalid session or a different current user all end the callback
        // silently, with no error shown.
        if (j == loginActivity.sessionEpoch && loginActivity.isSessionValid()) {
            FirebaseUser currentUser = firebaseAuth.getCurrentUser();
            String str2 = null;
            // When nobody is signed in, uid is null; it cannot equal the captured user's uid, so
            // the callback ends.
            String uid = currentUser != null ? currentUser.getUid() : null;
            if (ObjectUtils.equal(uid, firebaseUser.getUid())) {
                if (!task.isSuccessful()) {
                    Throwable exception = task.getException();
                    if (exception != null) {
                        str = exception.getMessage();
                    } else {
                        str = null;
                    }
                    // The exception message may be null; it is logged either way before the error
                    // is shown.
                    CommonUtils.logError("Firebase token refresh failed: ", str, "LoginActivity");
                    loginActivity.showError(loginActivity.getString(R.string.connection_error), true);
                    return;
                }
                GetTokenResult getTokenResult = (GetTokenResult) task.getResult();
                if (getTokenResult != null) {
                    str2 = getTokenResult.getToken();
                }
                // A null result, a null token and a blank token are all treated like a failed task
                // and show the same connection error.
                if (str2 == null || StringUtils3.isBlank(str2)) {
                    Log.e("LoginActivity", "Firebase token refresh completed without a token");
                    loginActivity.showError(loginActivity.getString(R.string.connection_error), true);
                } else {
                    MediaType mediaType = NetworkLogger.mediaType;
                    // The callback carries the token and all captured state, so every source path
                    // below resumes login through the same object.
                    AuthenticatedSessionCallback callback = new AuthenticatedSessionCallback(j, loginActivity, firebaseAuth, firebaseUser, deviceIds, str2);
                    AuthSource source = NetworkLogger.resolvedSource;
                    // A source resolved earlier is reused directly, so the realtime probe runs
                    // only while the source is still UNKNOWN.
                    if (source != AuthSource.UNKNOWN) {
                        callback.invoke(source);
                    } else {
                        // Probe the realtime SDK connection; fall back to REST when it is unusable
                        Pattern2 cryptoConfig = InputSanitizer.controlCharPattern;
                        String dbUrl = InputSanitizer.sanitizeDatabaseUrl(NativeUtils.INSTANCE.getFirebaseDbUrl());
                        AuthSource restSource = AuthSource.FIREBASE_REST;
                        // A null or empty sanitized URL rules out the realtime probe, so REST is
                        // chosen at once.
                        if (dbUrl != null && dbUrl.length() != 0) {
                            // The handler is bound to the main looper, so the fallback timer posts
                            // its work to the main thread.
                            Handler handler = new Handler(Looper.getMainLooper());
                            try {
                                DatabaseReference reference = FirebaseDatabase.getInstance(dbUrl)
                                        .getReference(".info/connected");
                                SdkConnectionProbe probe = new SdkConnectionProbe(reference, false);
                                // Here the callback is reached through ProbeCallback instead of
                                // being invoked directly.
                                new RestFallbackTimer(handler, probe, new ProbeCallback(1, callback)).start();
                            } catch (Exception e) {
                                // If creating the database reference or starting the probe throws,
                                // REST is applied immediately instead.
                                Log.w("FirebaseRestTransport", "SDK realtime probe failed", e);
                                NetworkLogger.applySource(restSource, callback);
                            }
                        } else {
                            NetworkLogger.applySource(restSource, callback);
                        }
                    }
                }
            }
        }
    }
}
