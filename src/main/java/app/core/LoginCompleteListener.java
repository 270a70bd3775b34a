/*
 * Handles the result of a Firebase email/password sign-in for the login activity. A result is
 * ignored when its attempt id no longer matches the activity's sessionEpoch, when isSessionValid()
 * is false, or when loginInProgress is set. On success, the auth object and device ids go to
 * verifyFirebaseToken. An invalid-user or invalid-credentials failure falls back to creating the
 * account with the same email and password, and that result goes to CallbackDispatcher. Any other
 * failure shows the startup error.
 */
package app.core;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.renmerix.mooda.tv.activities.LoginActivity;

public final class LoginCompleteListener implements OnCompleteListener<AuthResult> {
    public final LoginActivity activity;
    public final FirebaseAuth auth;
    public final DeviceIds credentials;
    public final String email;
    public final String password;
    public final long attemptId;

    public LoginCompleteListener(LoginActivity activity, FirebaseAuth auth, DeviceIds credentials, String email, String password, long attemptId) {
        this.activity = activity;
        this.auth = auth;
        this.credentials = credentials;
        this.email = email;
        this.password = password;
        this.attemptId = attemptId;
    }

    @Override
    public final void onComplete(Task<AuthResult> task) {
        // The attempt id copied at construction lets a late result be dropped: if sessionEpoch is
        // 4 when a listener built with 3 completes, it returns here without acting.
        if (attemptId != this.activity.sessionEpoch || !this.activity.isSessionValid() || this.activity.loginInProgress.get()) {
            return;
        }

        if (task.isSuccessful()) {
            this.activity.verifyFirebaseToken(this.auth, this.credentials);
        } else {
            // getException can be null on a failed task, so the message is read only after a null
            // check and errMsg is null otherwise.
            String errMsg = task.getException() != null ? task.getException().getMessage() : null;
            CommonUtils.logError("Firebase Auth Failed: ", errMsg, "LoginActivity");

            Exception error = task.getException();

            // Unknown user or wrong credentials: try to create the account instead
            if (!(error instanceof FirebaseAuthInvalidUserException)) {
                if (!(error instanceof FirebaseAuthInvalidCredentialsException)) {
                    this.activity.showStartupError();
                    return;
                }
            }

            // The same auth, device ids and attempt id are handed on, so the create-account result
            // is checked against this same attempt.
            this.auth.createUserWithEmailAndPassword(this.email, this.password).addOnCompleteListener(new CallbackDispatcher(this.activity, this.auth, this.credentials, this.attemptId));
        }
    }
}
