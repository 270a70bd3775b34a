/*
 * Delivers the outcome of one login attempt to LoginActivity, but only while that attempt is still
 * the current one. Each branch first passes attemptId and attemptTag to
 * LoginActivity.isCurrentAttempt, so a runnable left from an attempt that has been replaced does
 * nothing. Kinds 0, 3 and 5 show the same connection error. Kind 1 shows the startup error, and
 * kinds 2 and 4 open the main screen. Any other kind switches to the loading state and restarts
 * the timeout.
 */
package app.core;

import android.os.Handler;
import android.widget.TextView;

import com.renmerix.mooda.tv.R;
import com.renmerix.mooda.tv.activities.LoginActivity;

public final class LoginCheckRunnable implements Runnable {
    public final int kind;
    public final LoginActivity activity;
    /**
     * Identifies the attempt that created this runnable. Together with attemptTag it is checked
     * against the activity's current attempt on every run.
     */
    public final long attemptId;
    public final Long attemptTag;

    public LoginCheckRunnable(LoginActivity loginActivity, long token, Long tag, int kind) {
        this.kind = kind;
        this.activity = loginActivity;
        this.attemptId = token;
        this.attemptTag = tag;
    }

    @Override
    public final void run() {

        switch (this.kind) {
            case 0: {
                LoginActivity loginActivity = this.activity;
                if (LoginActivity.isCurrentAttempt(loginActivity, this.attemptId, this.attemptTag)) {
                    loginActivity.showError(loginActivity.getString(R.string.connection_error), true);
                }
                break;
            }
            case 1: {
                LoginActivity loginActivity = this.activity;
                if (LoginActivity.isCurrentAttempt(loginActivity, this.attemptId, this.attemptTag)) {
                    loginActivity.showStartupError();
                }
                break;
            }
            case 2: {
                LoginActivity loginActivity = this.activity;
                if (LoginActivity.isCurrentAttempt(loginActivity, this.attemptId, this.attemptTag)) {
                    // The flag passed is the inverse of pref_first_run_completed in
                    // MoodaMainPrefs, so a missing key reads as false and counts as a first run.
                    loginActivity.launchMainOnce(!loginActivity.getSharedPreferences("MoodaMainPrefs", 0)
                            .getBoolean("pref_first_run_completed", false));
                }
                break;
            }
            case 3: {
                LoginActivity loginActivity = this.activity;
                if (LoginActivity.isCurrentAttempt(loginActivity, this.attemptId, this.attemptTag)) {
                    loginActivity.showError(loginActivity.getString(R.string.connection_error), true);
                }
                break;
            }
            case 4: {
                LoginActivity loginActivity = this.activity;
                if (LoginActivity.isCurrentAttempt(loginActivity, this.attemptId, this.attemptTag)) {
                    // Same first-run check as kind 2.
                    loginActivity.launchMainOnce(!loginActivity.getSharedPreferences("MoodaMainPrefs", 0)
                            .getBoolean("pref_first_run_completed", false));
                }
                break;
            }
            case 5: {
                LoginActivity loginActivity = this.activity;
                if (LoginActivity.isCurrentAttempt(loginActivity, this.attemptId, this.attemptTag)) {
                    loginActivity.showError(loginActivity.getString(R.string.connection_error), true);
                }
                break;
            }
            default: {
                LoginActivity loginActivity = this.activity;
                if (LoginActivity.isCurrentAttempt(loginActivity, this.attemptId, this.attemptTag)) {
                    loginActivity.showLoadingState();
                    Handler handler = loginActivity.mainHandler;
                    Runnable runnable = loginActivity.timeoutRunnable;
                    // Removing the queued timeout first keeps only one in the queue. The 10000 ms
                    // countdown then starts again from now, and an earlier post cannot fire early.
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, 10000L);
                    TextView loadingText = (TextView)loginActivity.findViewById(ViewIds.loading_text);
                    // The current layout may not contain the loading text view, so the label is
                    // updated only when findViewById finds it.
                    if (loadingText != null) {
                        loadingText.setText(loginActivity.getString(R.string.verifying));
                    }
                }
            }
        }
    }
}
