/*
 * Routes Firebase task callbacks back into their owners using four stored values. As a completion
 * listener, it treats owner as a LoginActivity and acts only if the login attempt that registered
 * it is still current. It then continues with token verification or shows a connection error. As a
 * success listener, it treats owner as a PersistentConnectionImpl and forwards both stored tasks
 * and the token to its static ab method.
 */
package app.core;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.model.StaticSessionData;
import com.google.firebase.database.connection.PersistentConnectionImpl;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.renmerix.mooda.tv.R;
import com.renmerix.mooda.tv.activities.LoginActivity;

public final class CallbackDispatcher implements OnCompleteListener, OnSuccessListener {
    public final Object owner;
    /**
     * Snapshot of the activity's sessionEpoch taken when the listener was built. If it no longer
     * equals sessionEpoch, the result is dropped.
     */
    public final long token;
    public final Object first;
    public final Object second;

    /**
     * All three constructors store the same four values and differ only in parameter order and
     * declared types.
     */
    public CallbackDispatcher(Object owner, long token, Object first, Object second) {
        this.owner = owner;
        this.token = token;
        this.first = first;
        this.second = second;
    }

    public CallbackDispatcher(Object owner, Object first, Object second, long token) {
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.token = token;
    }

    public CallbackDispatcher(String owner, String first, long token, StaticSessionData second) {
        this.owner = owner;
        this.first = first;
        this.token = token;
        this.second = second;
    }

    @Override
    public final void onComplete(Task task) {
        LoginActivity loginActivity = (LoginActivity) this.owner;
        long j = this.token;
        long j2 = loginActivity.sessionEpoch;
        // The callback goes stale if the epoch moved on (for example 3 versus 4), the session
        // became invalid, or another login is running. A stale callback does nothing, so an old
        // task cannot drive the current screen.
        if (j == j2 && loginActivity.isSessionValid() && !loginActivity.loginInProgress.get()) {
            if (task.isSuccessful()) {
                FirebaseAuth firebaseAuth = (FirebaseAuth) this.first;
                DeviceIds deviceIdentity = (DeviceIds) this.second;
                loginActivity.verifyFirebaseToken(firebaseAuth, deviceIdentity);
                return;
            }
            Exception exception = task.getException();
            // getException may return null, in which case a null message is logged.
            CommonUtils.logError("Firebase account creation failed: ", exception != null ? exception.getMessage() : null, "LoginActivity");
            loginActivity.showError(loginActivity.getString(R.string.connection_error), true);
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        // Here first and second must be Tasks and the success value a Void. A different type fails
        // the cast with ClassCastException.
        Task task = (Task) this.second;
        long j = this.token;
        PersistentConnectionImpl.ab((PersistentConnectionImpl) this.owner, j, (Task) this.first, task, (Void) obj);
    }
}
